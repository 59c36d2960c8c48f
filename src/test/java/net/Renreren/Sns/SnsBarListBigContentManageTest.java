/*
 * Checks who may delete replies and threads on the thread screen, who gets the moderator menu, and
 * what the menu's actions do on the server. Tests open a thread as a visitor, the author, another
 * user and a moderator account. confirm presses OK on the last alert dialog, menu opens a popup
 * and returns its content, and manage reads a reply row's delete control. Changes made through
 * Cls_Bar_Post and Cls_Manager_Post outlast the test. The flag test therefore sets the flags again
 * at its end to switch them back off.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.Sns.SnsBarListBigContentActionsTest.onServer;
import static net.Renreren.Sns.SnsBarListBigContentActionsTest.untilToast;
import static net.Renreren.Sns.SnsBarListBigContentTest.open;
import static net.Renreren.Sns.SnsBarListTest.ids;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.Manager.Cls_Manager_Post;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class SnsBarListBigContentManageTest {

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the confirming click queued there before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The content of the popup menu that the button opens. */
	static View menu(View button) {
		button.performClick();
		// The popup is fetched as the latest one the application shadow has seen, so only the most
		// recently shown popup is returned.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static int manage(SnsBarListBigContent thread) {
		// Builds a fresh row for the first reply and returns the visibility of its manage area,
		// which holds the delete control.
		return thread.adapter.getView(0, null, thread.list).findViewById(R.id.llManagebg).getVisibility();
	}

	@Test
	public void theAuthorDeletesAReplyAndHerThread() throws Exception {
		// Adds a reply from user 1003 first, so the thread has a ninth row to delete on top of the
		// 8 it shows otherwise.
		Cls_Bar_Post.BarPost(1003L, 19588L, 0L, "路过", "");
		logIn("xiaomei@mail.example", "123456");
		SnsBarListBigContent thread = open("19588");
		assertEquals(9, thread.adapter.getCount());
		// Index 8 is the reply just added. Its manage area asks for a confirmation before
		// deleting.
		thread.adapter.getView(8, null, thread.list).findViewById(R.id.llManagebg).performClick();
		confirm();
		untilToast("删除帖子回复成功！");
		until(() -> thread.adapter.getCount() == 8);

		Cls_Bar_Post.BarCreate(1001L, 2L, "换季急救", "求推荐", "", "0");
		// The new thread is opened by a fixed id, so this relies on ids being handed out in
		// sequence.
		SnsBarListBigContent own = open("19591"); // the next thread id
		own.tvManage.performClick();
		confirm();
		untilToast("删除帖子成功！");
		// A lookup of the deleted thread returns code 0.
		assertEquals(0, Cls_Bar_Post.GetBarThread("19591", 1001, "").get("code"));
	}

	@Test
	public void deleteShowsOnlyToTheAuthorAndModerators() throws Exception {
		SnsBarListBigContent visitor = open("19588");
		// Logged out, neither the thread's delete control nor a reply's shows.
		assertEquals(View.GONE, visitor.tvManage.getVisibility());
		assertEquals(View.GONE, manage(visitor));
		logIn("lina@mail.example", "lina2024");
		SnsBarListBigContent other = open("19588");
		assertEquals(View.GONE, other.tvManage.getVisibility());
		assertEquals(View.GONE, manage(other));
		// This moderator account sees both delete controls on a thread it did not write.
		logIn("10002@qq.com", "qq10002");
		SnsBarListBigContent moderator = open("19588");
		assertEquals(View.VISIBLE, moderator.tvManage.getVisibility());
		assertEquals(View.VISIBLE, manage(moderator));
	}

	@Test
	public void theModeratorMenuSticksHighlightsRecommendsAndCountsAThread() throws Exception {
		logIn("10002@qq.com", "qq10002");
		SnsBarListBigContent thread = open("19590");
		long views = Long.parseLong(onServer("19590", 1002).getHitTimes());
		// Sticky, essential and recommend each ask for a confirmation. menu() taps the button
		// again each time to get a fresh popup.
		for (int id : new int[] { R.id.btn_post_zd, R.id.btn_post_jj, R.id.btn_post_tj }) {
			menu(thread.btnPostManager).findViewById(id).performClick();
			confirm();
		}
		// The like entry needs no confirmation, unlike the three before it.
		menu(thread.btnPostManager).findViewById(R.id.btn_post_zan).performClick();
		BarThread t = onServer("19590", 1002);
		assertTrue(t.getIsSticky());
		assertTrue(ids((List<BarThread>) Cls_Bar_Post.GetBarStickyThreads("3").get("data")).contains(19590L)); // its section's sticky list
		assertTrue(t.getIsEssential());
		// The hit count rises by two: one for the like, and one for the read through onServer just
		// above.
		assertEquals(views + 2, Long.parseLong(t.getHitTimes())); // the 点赞 and this look
		JSONObject home = new JSONObject(Cls_Home_Post.GetHomeAdData("1002"));
		// Recommending puts the thread first in the home screen's "today" list for uid 1002, where
		// its id appears under "path".
		assertEquals("19590", home.getJSONObject("data").getJSONArray("today").getJSONObject(0).getString("path"));
		// The flags toggle: set again, they are off.
		Cls_Manager_Post.SetPostTop("1002", "19590");
		Cls_Manager_Post.SetPostEssence("1002", "19590");
		Cls_Manager_Post.SetPostRecommend("1002", "19590");
	}

	@Test
	public void theModeratorMenuShowsOnlyAtReputation6() throws Exception {
		// Logged out, then as the author, then as the moderator account: only the last gets the
		// menu.
		assertEquals(View.GONE, open("19590").btnPostManager.getVisibility());
		logIn("xiaomei@mail.example", "123456");
		assertEquals(View.GONE, open("19590").btnPostManager.getVisibility());
		logIn("10002@qq.com", "qq10002");
		assertEquals(View.VISIBLE, open("19590").btnPostManager.getVisibility());
	}
}
