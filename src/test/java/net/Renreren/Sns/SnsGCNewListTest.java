/*
 * Robolectric tests of SnsGCNewList, the thread list whose contents depend on its GetSelType
 * extra. The list helper builds the screen with or without that extra and returns only when the
 * adapter exists and no next-page load is pending, so callers can read itemLists at once. The
 * first test checks three types against their threads and opens one. The second adds 18 threads
 * through poster so the newest list spans several pages, pages through it, pulls, pages again and
 * deletes the threads in finally.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.Sns.SnsBarListTest.gone;
import static net.Renreren.Sns.SnsBarListTest.ids;
import static net.Renreren.Sns.SnsBarListTest.poster;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SnsGCNewListTest {

	/**
	 * A null type leaves the extra out entirely, which gives the list's default view used by the
	 * paging test.
	 */
	static SnsGCNewList list(String type) throws InterruptedException {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SnsGCNewList.class);
		SnsGCNewList threads = Robolectric.buildActivity(SnsGCNewList.class, type == null ? open : open.putExtra("GetSelType", type)).setup().get();
		// Both conditions are polled so a caller never reads the list while a page request is
		// still pending.
		until(() -> threads.adapter != null && !threads.fIsNextPage);
		return threads;
	}

	static String title(SnsGCNewList threads) {
		return ((TextView) threads.findViewById(R.id.textView2)).getText().toString();
	}

	@Test
	public void essentialWaitingAndCollectedListsComeFromTheirEndpointsAndOpenTheThread() throws Exception {
		SnsGCNewList essential = list("4");
		assertEquals("精华帖", title(essential));
		List<Long> ids = ids(essential.itemLists);
		assertTrue(ids.containsAll(Arrays.asList(19588L, 19584L)));
		assertFalse(ids.contains(19587L));
		// List position 1 is clicked while the expected ThreadID is that of item 0, so rows in
		// this list run one ahead of itemLists.
		essential.list.performItemClick(essential.list.getAdapter().getView(1, null, essential.list), 1, 0);
		assertEquals(String.valueOf(ids.get(0)), nextStarted().getStringExtra("ThreadID"));

		SnsGCNewList waiting = list("5");
		assertEquals("待回帖", title(waiting));
		assertTrue(ids(waiting.itemLists).containsAll(Arrays.asList(19585L, 19582L, 19581L)));
		assertFalse(ids(waiting.itemLists).contains(19590L));

		// Type 2 is checked only after logging in, and for that account it holds exactly one
		// thread.
		logIn("lina@mail.example", "lina2024");
		assertEquals(Arrays.asList(19588L), ids(list("2").itemLists));
	}

	@Test
	public void latestPagesUntilTheLastPageOncePerPageAlsoAfterAPull() throws Exception {
		// The 18 extra threads make enough records for three pages of 10, so page 3 can be
		// compared with the server's page 3.
		long uid = poster("latestposter", 18);
		try {
			SnsGCNewList latest = list(null);
			assertEquals("最新贴", title(latest));
			assertEquals(10, latest.itemLists.size());
			ListView rows = latest.list;
			View more = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.load_more_footer);
			assertEquals(View.VISIBLE, more.getVisibility());
			more.performClick();
			// Two clicks before the page returns must still give exactly 20 rows, so the second
			// click neither loads a duplicate page nor skips one.
			more.performClick(); // before the next page is back: it waits
			assertEquals(20, latest.itemLists.size());
			latest.onRefresh(); // a pull: it waits too
			// After the pull the list is back to one page of 10; fIsNextPage must also be false so
			// the load started by the clicks cannot land on top of the refreshed list.
			until(() -> latest.itemLists.size() == 10 && !latest.fIsNextPage);
			more.performClick();
			until(() -> !latest.fIsNextPage);
			more.performClick();
			List<Long> all = ids(latest.itemLists);
			// The count of distinct ids equals the server's TotalRecords, so paging after the pull
			// neither repeated nor dropped a thread.
			assertEquals(Cls_Bar_Post.GetPlazaList(1, 10).get("TotalRecords"), new HashSet<Long>(all).size());
			// Rows 20 to 29 must match the server's page 3 in order, which pins the order in which
			// pages are appended.
			assertEquals(ids((List<BarThread>) Cls_Bar_Post.GetPlazaList(3, 10).get("data")), all.subList(20, 30));
			// The load-more footer hides once the last page has loaded.
			assertEquals(View.GONE, more.getVisibility());
		} finally {
			// The extra threads are deleted even when an assertion fails, so other tests see the
			// usual data.
			gone(uid);
		}
	}
}
