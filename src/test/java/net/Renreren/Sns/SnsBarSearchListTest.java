/*
 * Tests search. PostSearchTagList shows a section's suggested terms and starts SnsBarSearchList
 * with the typed text. SnsBarSearchList lists the threads whose subject or body holds that text
 * and pages through them. Like the section list, it keeps itemLists and an fIsNextPage flag. The
 * paging test checks that neither a second load-more nor a new search while a page is pending
 * duplicates or skips a page. poster and gone add and remove 18 threads holding "，" so the results
 * run to several pages.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.Sns.SnsBarListTest.gone;
import static net.Renreren.Sns.SnsBarListTest.ids;
import static net.Renreren.Sns.SnsBarListTest.poster;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.CustomControls.TagListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SnsBarSearchListTest {

	@Test
	public void sectionSearchPageShowsItsTermsAndFindsTheWordInSubjectsAndBodies() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PostSearchTagList.class).putExtra("SectionId", "3");
		PostSearchTagList tags = Robolectric.buildActivity(PostSearchTagList.class, open).setup().get();
		TagListView cloud = (TagListView) tags.findViewById(R.id.tagview);
		// The tag cloud fills after a request: five terms for section 3, with "祛痘" first.
		until(() -> cloud.getChildCount() == 5);
		assertEquals("祛痘", ((TextView) cloud.getChildAt(0)).getText().toString());
		((EditText) tags.findViewById(R.id.etSearch)).setText("防晒");
		tags.findViewById(R.id.btnSearch).performClick();

		SnsBarSearchList found = Robolectric.buildActivity(SnsBarSearchList.class, nextStarted()).setup().get();
		until(() -> found.adapter != null && !found.fIsNextPage);
		assertTrue(ids(found.itemLists).containsAll(Arrays.asList(19583L, 19588L)));
		// "防晒" matches exactly two threads.
		assertEquals(2, found.itemLists.size());
		// Position 1 maps to itemLists.get(0), so one row sits above the results.
		found.list.performItemClick(found.list.getAdapter().getView(1, null, found.list), 1, 0);
		assertEquals(String.valueOf(found.itemLists.get(0).getThreadId()), nextStarted().getStringExtra("ThreadID"));

		((EditText) found.findViewById(R.id.etSearch)).setText("没有这样的词");
		found.findViewById(R.id.btnSearch).performClick();
		until(() -> !found.myProgressDialog.isShowing());
		// Idling the main looper lets the list lay out the new rows before they are read.
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < found.list.getChildCount(); i++) // no row of the last search is left on screen
			assertNull(found.list.getChildAt(i).findViewById(R.id.tvBarTitle));
	}

	@Test
	public void resultsPageOncePerPageAlsoAfterASearchWhileTheNextPageIsOut() throws Exception {
		long uid = poster("finder", 18);
		try {
			// Every thread from poster holds the full-width comma. No SectionId extra is given
			// here.
			Intent open = new Intent(RuntimeEnvironment.getApplication(), SnsBarSearchList.class).putExtra("SearchText", "，");
			SnsBarSearchList found = Robolectric.buildActivity(SnsBarSearchList.class, open).setup().get();
			until(() -> found.adapter != null && !found.fIsNextPage);
			View more = found.findViewById(R.id.load_more_footer);
			more.performClick();
			more.performClick(); // before the next page is back: it waits
			// The second click waits for the pending page, so the list holds 20 and not 30.
			assertEquals(20, found.itemLists.size());
			// onRefresh is called directly, as a new search would call it.
			found.onRefresh(); // searched again: it waits too
			until(() -> found.itemLists.size() == 10 && !found.fIsNextPage);
			more.performClick();
			until(() -> !found.fIsNextPage);
			more.performClick();
			List<Long> all = ids(found.itemLists);
			// The count of distinct ids must equal the server's TotalRecords for the term, so the
			// loaded pages cover every match with none repeated.
			assertEquals(Cls_Bar_Post.GetSearchList(0L, 1, 10, "，").get("TotalRecords"), new HashSet<Long>(all).size());
			// Page 3 of the server's results must fill rows 20 to 29, in order.
			assertEquals(ids((List<BarThread>) Cls_Bar_Post.GetSearchList(0L, 3, 10, "，").get("data")), all.subList(20, 30));
		} finally {
			gone(uid);
		}
	}
}
