/*
 * Exercises the thread screen's action controls: collect, like, share, report, follow and the
 * author avatar. Each test opens a thread through SnsBarListBigContentTest.open and taps a
 * control. It then waits for the toast the screen shows and reads the thread back through
 * Cls_Bar_Post to check that the stored flag or count changed. Login state set by
 * AppTestRunner.logIn carries into screens opened afterward. With no login, each of the checked
 * controls starts the login screen instead.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.Sns.SnsBarListBigContentTest.open;
import static net.Renreren.Sns.SnsBarListTest.ids;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.UserCenter.SnsOtherUserActivity;
import net.Renreren.UserCenter.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SnsBarListBigContentActionsTest {

	/** The thread as the server now gives it to uid (a look counts as a hit). */
	static BarThread onServer(String threadId, long uid) {
		// The map's "BarThread" entry is cast as is. The uid picks whose per-user flags, such as
		// collected or followed, come back with the thread.
		return (BarThread) Cls_Bar_Post.GetBarThread(threadId, uid, "").get("BarThread");
	}

	static void untilToast(String text) throws InterruptedException {
		// Toasts appear only after the screen's request returns, so this polls with until. Only
		// the latest toast is compared.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectTogglesTheThreadInTheUsersCollection() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		SnsBarListBigContent thread = open("19588");
		thread.collectBtn.performClick();
		// The same button toggles: the first tap collects and the second un-collects, so the two
		// taps and their checks must stay in this order.
		untilToast("收藏成功！");
		assertEquals(1, onServer("19588", 1001).getIsColl());
		// SnsGCNewListTest.list("2") is read here as the user's thread collection and checked by
		// thread id.
		assertTrue(ids(SnsGCNewListTest.list("2").itemLists).contains(19588L)); // 我的收藏 → 帖子
		thread.collectBtn.performClick();
		untilToast("取消收藏成功！");
		assertEquals(0, onServer("19588", 1001).getIsColl());
		assertFalse(ids(SnsGCNewListTest.list("2").itemLists).contains(19588L));
	}

	@Test
	public void aLikeCountsOnTheThreadOnceAlsoWhenItIsOpenedAgain() throws Exception {
		logIn("lina@mail.example", "lina2024");
		SnsBarListBigContent thread = open("19590");
		// The like count comes back as a string, read for uid 1003, the account logged in above.
		int before = Integer.parseInt(onServer("19590", 1003).getPairsTimes());
		thread.likeBtn.performClick();
		untilToast("点赞成功！");
		thread.likeBtn.performClick();
		// This toast is read at once with no wait, so a second tap on the same screen is refused
		// without waiting for a request.
		assertEquals("你已经点赞过哦！", ShadowToast.getTextOfLatestToast());
		// A freshly opened screen does not know about the earlier like, so its request goes out
		// and the server refuses it. The stored count must therefore be exactly one higher than
		// before.
		open("19590").likeBtn.performClick();
		untilToast("点赞失败，请稍候尝试！");
		assertEquals(before + 1, Integer.parseInt(onServer("19590", 1003).getPairsTimes()));
	}

	@Test
	public void shareHandsTheSubjectAndLinkToTheShareScreen() throws Exception {
		SnsBarListBigContent thread = open("19588");
		thread.sharebtn.performClick();
		// nextStarted yields the next intent the screen started. Sharing needs no login.
		Intent share = nextStarted();
		assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("帖子分享", share.getStringExtra("contentService"));
		// The share text is the thread subject followed directly by the thread link, with no
		// separator.
		assertEquals("春季敏感肌护理心得分享http://www.spa-service.example/bar/thread/19588", share.getStringExtra("strContent"));
		assertEquals("http://www.spa-service.example/bar/thread/19588", share.getStringExtra("contentUrl"));
	}

	@Test
	public void aReportNeedsAReasonAndIsSent() throws Exception {
		logIn("lina@mail.example", "lina2024");
		SnsBarListBigContent thread = open("19588");
		thread.btnPostReport.performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		// Sending before a reason is picked is refused with a toast, and the dialog stays open for
		// the steps below.
		report.findViewById(R.id.okBtnReply).performClick();
		assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.edit_impeach_data).performClick();
		// Picking the first entry of the reason list sets the reason. The typed text is added
		// detail.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) report.findViewById(R.id.etbarBody)).setText("帖子里有广告链接");
		report.findViewById(R.id.okBtnReply).performClick();
		assertEquals("已成功举报，谢谢！", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isShowing());
	}

	@Test
	public void followingTheAuthorTogglesAndHerPageOpens() throws Exception {
		logIn("lina@mail.example", "lina2024");
		SnsBarListBigContent thread = open("19588");
		// The follow label has three states: the label before any follow, the label after
		// following, and a different label after unfollowing.
		assertEquals("＋关注", thread.tvFollow.getText().toString());
		thread.tvFollow.performClick();
		assertEquals("已关注", thread.tvFollow.getText().toString());
		assertEquals(1, onServer("19588", 1003).getIsFollow());
		thread.tvFollow.performClick();
		assertEquals("关注她", thread.tvFollow.getText().toString());
		assertEquals(0, onServer("19588", 1003).getIsFollow());

		// The avatar opens the author's page, with her id 1001 passed as the string extra
		// "UserId".
		thread.ivUserAvatar.performClick();
		Intent page = nextStarted();
		assertEquals(SnsOtherUserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1001", page.getStringExtra("UserId"));
	}

	@Test
	public void aLoggedOutUserIsAskedToLogInFirst() throws Exception {
		SnsBarListBigContent thread = open("19588");
		// Every control here must send a logged-out user to UserMainActivity. nextStarted is read
		// once per click, so each intent matches its own tap.
		for (View v : new View[] { thread.likeBtn, thread.collectBtn, thread.btnPostReport, thread.editPostReplay, thread.tvFollow }) {
			v.performClick();
			assertEquals(UserMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}
}
