/*
 * Tests the timeline of entries from followed users, opened from the user tab's ll_about row. It
 * pages 10 rows and then 3 more, and a pull or footer tap made while fIsNextPage is set is
 * ignored. Row taps open the entry's thread or its author. A second test shows that an empty
 * timeline reloads, on a pull, for whichever account is logged in at that moment.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.UserCenter.UserTests.tap;
import static net.Renreren.UserCenter.UserTests.untilJust;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Sns.SnsBarListBigContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class UserGetFollowDynamicTest {

	@Test
	public void theFollowedUsersEntriesPageAndOpenTheirThreadAndAuthor() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		SnsUserMainActivity me = Robolectric.buildActivity(SnsUserMainActivity.class).setup().get();
		UserGetFollowDynamic timeline = Robolectric.buildActivity(UserGetFollowDynamic.class, tap(me, R.id.ll_about)).setup().get();
		// Loading ends with the adapter set and fIsNextPage cleared, so both are awaited.
		until(() -> timeline.adapter != null && !timeline.fIsNextPage);
		ListView list = timeline.list;
		assertEquals(10, timeline.adapter.getCount());
		View first = timeline.adapter.getView(0, null, list);
		assertEquals("晚间护肤的正确顺序", ((TextView) first.findViewById(R.id.txt_duration)).getText().toString());
		assertEquals("护肤达人", ((TextView) first.findViewById(R.id.txt_sharename)).getText().toString());
		// For an article entry, the counter shows its reply count. The next field shows its likes.
		assertEquals("回复6次", ((TextView) first.findViewById(R.id.txt_view)).getText().toString()); // an article: its replies
		assertEquals("31人赞过", ((TextView) first.findViewById(R.id.txt_comment)).getText().toString());
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_footer);
		more.performClick();
		// The second page adds 3 rows to the first 10.
		assertEquals(13, timeline.adapter.getCount());
		timeline.onRefresh(); // while the page after is fetched, a pull waits
		// The pull lands while another fetch is still running, so the 13 rows stay.
		assertEquals(13, timeline.adapter.getCount());
		until(() -> !timeline.fIsNextPage);
		timeline.onRefresh();
		// After the wait, a pull resets the list to page 1, and untilJust catches it at 10 rows
		// before the follow-up fetch ends.
		untilJust(() -> timeline.adapter.getCount() == 10);
		more.performClick(); // before page 2 is back, so does a tap
		// The footer tap overlaps that fetch and adds nothing. Once the fetch ends, the next tap
		// adds page 2 again.
		assertEquals(10, timeline.adapter.getCount());
		until(() -> !timeline.fIsNextPage);
		more.performClick();
		assertEquals(13, timeline.adapter.getCount());

		View reply = timeline.adapter.getView(1, null, list); // 丽娜's reply in thread 19588
		// The title of a reply row opens its thread by ThreadID, and the avatar opens the
		// replier's page by uid.
		reply.findViewById(R.id.txt_duration).performClick();
		Intent thread = nextStarted();
		assertEquals(SnsBarListBigContent.class.getName(), thread.getComponent().getClassName());
		assertEquals("19588", thread.getStringExtra("ThreadID"));
		reply.findViewById(R.id.ivUser_Avatar).performClick();
		Intent author = nextStarted();
		assertEquals(SnsOtherUserActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("1003", author.getStringExtra("UserId"));
	}

	@Test
	public void aTimelineThatCameEmptyFillsOnAPull() throws Exception {
		UserFollowListActivityTest.register("lonely");
		logIn("lonely@mail.example", "pass01");
		UserGetFollowDynamic timeline = Robolectric.buildActivity(UserGetFollowDynamic.class).setup().get();
		// A new account follows nobody, so loading ends with the no-data tip filled and no
		// adapter.
		until(() -> timeline.txt_nodate_tip.length() > 0 && !timeline.fIsNextPage);
		logIn("xiaomei@mail.example", "123456"); // another account on the phone, who follows some
		// The pull reads the logged-in user again, so after the account switch it loads a full
		// first page of 10.
		timeline.onRefresh();
		until(() -> timeline.adapter != null && !timeline.fIsNextPage);
		assertEquals(10, timeline.adapter.getCount());
	}
}
