/*
 * Tests the section screen SnsBarList: its header, the sticky and normal thread lists, tabs,
 * paging, the follow toggle and the screens its buttons start. section builds the screen and waits
 * until the first page is in and no next page is pending. tab does the same after a tab tap. acne
 * gives the 祛痘控油 section as the section list returns it to a logged-out user. poster and gone add
 * and remove a user's threads so that paging has several pages, and ids turns thread lists into id
 * lists for comparison.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.Sns.SocietyHomeActivityTest.open;
import static net.Renreren.Sns.SocietyHomeActivityTest.screen;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.User;
import net.Renreren.UserCenter.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SnsBarListTest {

	static SnsBarList section(Intent open) throws InterruptedException {
		SnsBarList bar = Robolectric.buildActivity(SnsBarList.class, open).setup().get();
		// fIsNextPage stays true while a page request is out, so both conditions together mark the
		// screen as settled.
		until(() -> bar.adapter != null && !bar.fIsNextPage);
		return bar;
	}

	/** 祛痘控油 as the section list gives it to a logged-out user. */
	static Intent acne() {
		// Takes the first entry of group "2" for user "0", the logged-out case. The cast assumes
		// "data" is an ArrayList.
		BarSection s = ((ArrayList<BarSection>) Cls_Bar_Post.GetUserCategoryGroup("2", "0").get("data")).get(0);
		return new Intent(RuntimeEnvironment.getApplication(), SnsBarList.class).putExtra("Section", s);
	}

	static List<Long> ids(List<BarThread> threads) {
		List<Long> ids = new ArrayList<Long>();
		for (BarThread t : threads)
			ids.add(t.getThreadId());
		return ids;
	}

	/** A new user with n shared threads in 祛痘控油 whose bodies hold "，". */
	static long poster(String name, int n) {
		long uid = ((User) Cls_User_Post.RegeditUser(name + "@mail.example", "pass01").get("data")).getUid();
		for (int i = 0; i < n; i++)
			Cls_Bar_Post.BarCreate(uid, 3L, "晒单" + i, "用了一个月，皮肤稳定了", "", "0");
		return uid;
	}

	/** Deletes the user's threads. */
	static void gone(long uid) {
		// Reads only page 1 with a page size of 100, so at most 100 threads are deleted per call.
		for (BarThread t : (List<BarThread>) Cls_Bar_Post.GetUserBarList(uid, 1, 100, 1).get("data"))
			Cls_Bar_Post.ThreadDelete(uid, String.valueOf(t.getThreadId()));
	}

	/** Taps a tab and waits for its first page. */
	static List<Long> tab(SnsBarList bar, int button) throws InterruptedException {
		bar.findViewById(button).performClick();
		// A tap shows a progress dialog. Waiting for it to close and for no next page to be
		// pending makes the list stable to read.
		until(() -> !bar.myProgressDialog.isShowing() && !bar.fIsNextPage);
		return ids(bar.itemLists);
	}

	@Test
	public void sectionFromTheCircleHomeShowsHeaderStickyAndSharedThreadsAndItsButtonsWork() throws Exception {
		logIn("lina@mail.example", "lina2024");
		SocietyHomeActivity home = open();
		home.fGrid.performItemClick(null, 0, 0);
		SnsBarList bar = section(nextStarted());
		assertEquals("祛痘控油", ((TextView) bar.findViewById(R.id.tvBarName)).getText().toString());
		assertEquals("痘痘、闭口、油皮的烦恼一起解决", ((TextView) bar.findViewById(R.id.tvBarSectionDescription)).getText().toString());
		ViewGroup sticky = (ViewGroup) bar.findViewById(R.id.ll_StickyList);
		// The one sticky thread, 19589, shows only in the sticky list and not among the normal
		// threads.
		assertEquals(1, sticky.getChildCount());
		assertTrue(ids(bar.itemLists).containsAll(Arrays.asList(19586L, 19584L, 19579L)));
		assertFalse(ids(bar.itemLists).contains(19589L));

		sticky.getChildAt(0).performClick();
		Intent thread = nextStarted();
		assertEquals("19589", thread.getStringExtra("ThreadID"));
		// A thread opened from a section carries "IsFromGroup" as true.
		assertTrue(thread.getBooleanExtra("IsFromGroup", false));
		// List position 2 maps to itemLists.get(0), so two rows sit above the threads.
		bar.list.performItemClick(bar.list.getAdapter().getView(2, null, bar.list), 2, 0);
		assertEquals(String.valueOf(bar.itemLists.get(0).getThreadId()), nextStarted().getStringExtra("ThreadID"));
		bar.findViewById(R.id.btn_post_search).performClick();
		// Search starts with the section id as a string, "3" for this section.
		assertEquals("3", nextStarted().getStringExtra("SectionId"));
		bar.findViewById(R.id.ibBarCreateBtn).performClick();
		Intent post = nextStarted();
		assertEquals(PublishedActivity.class.getName(), screen(post));
		assertEquals("祛痘控油", ((BarSection) post.getParcelableExtra("Section")).getName());

		bar.findViewById(R.id.ivFollowSection).performClick();
		// This account already follows the section, so the first tap unfollows and the second
		// follows again, leaving it as it was.
		assertEquals("取消关注圈子。", ShadowToast.getTextOfLatestToast());
		until(() -> "0".equals(((ArrayList<BarSection>) Cls_Bar_Post.GetUserCategoryGroup("2", "1003").get("data")).get(0).getSubscribe()));
		bar.findViewById(R.id.ivFollowSection).performClick();
		assertEquals("关注圈子成功。", ShadowToast.getTextOfLatestToast());
		until(() -> "1".equals(((ArrayList<BarSection>) Cls_Bar_Post.GetUserCategoryGroup("2", "1003").get("data")).get(0).getSubscribe()));
		bar.findViewById(R.id.btn_back).performClick();
		// Back leaves result code 101 on the section screen.
		assertEquals(101, shadowOf(bar).getResultCode());
	}

	@Test
	public void tabsFilterLatestOrEssentialAndSharedOrQuestions() throws Exception {
		SnsBarList bar = section(acne());
		List<Long> questions = tab(bar, R.id.btn_post_question);
		assertTrue(questions.containsAll(Arrays.asList(19590L, 19582L)));
		assertFalse(questions.contains(19586L));
		// Each tap replaces the list: ivMyPostButton shows nothing here, btn_post_share only
		// 19584, and ivMyCreateButton shows the full list again.
		assertEquals(Arrays.asList(), tab(bar, R.id.ivMyPostButton));
		assertEquals(Arrays.asList(19584L), tab(bar, R.id.btn_post_share));
		assertTrue(tab(bar, R.id.ivMyCreateButton).containsAll(Arrays.asList(19586L, 19584L, 19579L)));
	}

	@Test
	public void aSectionPagesOncePerPageAlsoAfterATabTapWhileTheNextPageIsOut() throws Exception {
		// The 18 added threads bring the section to 21, as the final checks show: pages of 10, 10
		// and 1.
		long uid = poster("sharer", 18);
		try {
			SnsBarList bar = section(acne());
			View more = bar.findViewById(R.id.load_more_footer);
			more.performClick();
			more.performClick(); // before the next page is back: it waits
			// The second click is ignored while fIsNextPage is true, so the list holds 20 and not
			// 30.
			assertEquals(20, bar.itemLists.size());
			bar.findViewById(R.id.ivMyCreateButton).performClick(); // the tab again: it waits too
			// The tab tap takes effect once the pending page is in, which resets the list to the
			// 10 rows of page 1.
			until(() -> !bar.myProgressDialog.isShowing() && bar.itemLists.size() == 10 && !bar.fIsNextPage);
			more.performClick();
			until(() -> !bar.fIsNextPage);
			// Pages 2 and 3 bring the list to 21 rows.
			more.performClick();
			// The first 10 rows must equal page 1 of the server's list for section 3, and no id
			// may repeat across the three pages.
			assertEquals(ids((List<BarThread>) Cls_Bar_Post.GetBarThreads("3", 1, 1, 2).get("data")), ids(bar.itemLists.subList(0, 10)));
			assertEquals(21, new HashSet<Long>(ids(bar.itemLists)).size());
			assertEquals(21, bar.itemLists.size());
		} finally {
			// The threads are removed even when an assertion fails, so other tests see the
			// section's usual contents.
			gone(uid);
		}
	}

	@Test
	public void loggedOutCreatePostLogsInThenOpensTheEditorForTheSection() throws Exception {
		SnsBarList bar = section(acne());
		bar.findViewById(R.id.ibBarCreateBtn).performClick();
		Intent login = nextStarted();
		assertEquals(UserMainActivity.class.getName(), screen(login));
		logIn("lina@mail.example", "lina2024");
		// The login screen's result code 101 is handed back by hand. On it, the section screen
		// starts the editor it was asked for before login.
		shadowOf(bar).receiveResult(login, 101, null);
		Intent post = nextStarted();
		assertEquals(PublishedActivity.class.getName(), screen(post));
		assertEquals(Long.valueOf(3), ((BarSection) post.getParcelableExtra("Section")).getSectionId());
	}
}
