/*
 * Tests the notice list opened with an AppId and a Status extra: follow notices, reply notices,
 * unread and read. A tab switch reloads the list after about 1.5 s, so tab waits past that and
 * then for the expected row count. Opening a notice marks it read, and the clear-all button marks
 * a whole app's notices read. bodies flattens itemLists into text, marking each row not Handled as
 * unread, so assertions can compare whole lists.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.UserCenter.UserTests.text;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.CmsIDToContentActivity;
import net.Renreren.Sns.SnsBarListBigContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserNoticeListActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	/** The notices of the logged-in user as the messages hub opens them: app "0" follows, "1" replies; status "2" unread, "1" read. */
	UserNoticeListActivity open(String app, String status) throws InterruptedException {
		// The parameter app shadows the field, so the Intent takes this.app as its context.
		Intent intent = new Intent(this.app, UserNoticeListActivity.class).putExtra("AppId", app).putExtra("Status", status);
		UserNoticeListActivity notices = Robolectric.buildActivity(UserNoticeListActivity.class, intent).setup().get();
		// Loading ends either with the empty tip filled or with an adapter set.
		until(() -> notices.txt_nodate_tip.length() > 0 || notices.adapter != null);
		return notices;
	}

	/** Shows the tab (its list comes again 1.5 s later) and waits for rows of it. */
	static void tab(UserNoticeListActivity notices, int button, int rows) throws InterruptedException {
		notices.findViewById(button).performClick();
		// pass(1600) outlasts the 1.5 s delay before the tab's list reloads.
		pass(1600);
		until(() -> notices.itemLists.size() == rows);
	}

	static List<String> bodies(UserNoticeListActivity notices) {
		List<String> bodies = new ArrayList<>();
		for (int i = 0; i < notices.itemLists.size(); i++)
			bodies.add(notices.itemLists.get(i).get("Body") + ("Handled".equals(notices.itemLists.get(i).get("Status")) ? "" : " 未读"));
		return bodies;
	}

	@Test
	public void newFollowersAreUnreadUntilOpenedOrAllMarkedRead() throws Exception {
		String fan = UserFollowListActivityTest.register("noticefan1");
		String fan2 = UserFollowListActivityTest.register("noticefan2");
		String followed = UserFollowListActivityTest.register("noticed");
		Cls_User_Post.SetFollowUser(fan, followed);
		Cls_User_Post.SetFollowUser(fan2, followed);
		logIn("noticed@mail.example", "pass01");
		UserNoticeListActivity notices = open("0", "2");
		// Both follow notices are unread and listed newest first: noticefan2 followed last and
		// comes first.
		assertEquals(List.of("noticefan2 关注了你 未读", "noticefan1 关注了你 未读"), bodies(notices));
		View row = notices.adapter.getView(0, null, notices.list);
		assertEquals("关注通知", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		assertEquals("未读", ((TextView) row.findViewById(R.id.btnUserVip)).getText().toString());

		// Row 0 is at list position 1 because of the pull-down head. The click opens the
		// follower's page and marks that notice read.
		notices.list.performItemClick(row, 1, 0); // position 0 is the pull-down head
		Intent user = nextStarted();
		assertEquals(SnsOtherUserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(fan2, user.getStringExtra("UserId"));
		// ivMyPostButton shows the read tab, which now holds only the opened notice.
		tab(notices, R.id.ivMyPostButton, 1);
		assertEquals(List.of("noticefan2 关注了你"), bodies(notices));
		// Passing the old row as convertView checks that a reused row clears its unread label.
		assertEquals("", ((TextView) notices.adapter.getView(0, row, notices.list).findViewById(R.id.btnUserVip)).getText().toString()); // a read notice in the row that showed an unread one

		notices.findViewById(R.id.activity_all_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		// Clear-all marks every notice of this app read after confirmation.
		assertEquals("全部设为已读！", ShadowToast.getTextOfLatestToast());
		tab(notices, R.id.ivMyCreateButton, 0);
		// The unread tab comes back empty, so the wait is for its tip instead of rows.
		until(() -> notices.txt_nodate_tip.length() > 0);
		assertEquals("暂无未读的消息及通知~", text(notices, R.id.txt_nodata_tip));
		assertEquals(List.of(), bodies(notices));
		tab(notices, R.id.ivMyPostButton, 2);
		// The read tab then holds both notices, newest first.
		assertEquals(List.of("noticefan2 关注了你", "noticefan1 关注了你"), bodies(notices));
	}

	@Test
	public void eachKindOfNoticeOpensItsTarget() throws Exception {
		logIn("10002@qq.com", "qq10002");
		UserNoticeListActivity notices = open("1", "1");
		// ids, screens and extras are parallel: each notice Id maps to the screen it must start
		// and the extra that carries its target.
		String[] ids = { "8", "5", "7", "6" };
		Class<?>[] screens = { SnsOtherUserActivity.class, SnsBarListBigContent.class, SnsBarListBigContent.class, CmsIDToContentActivity.class };
		String[][] extras = { { "UserId", "1003" }, { "PostID", "80003" }, { "PostID", "80013" }, { "ContentID", "2002" } };
		for (int i = 0; i < ids.length; i++) {
			int index = 0;
			// Looks each notice up by Id, so the test does not depend on row order. A missing Id
			// makes List.get throw and fails the test.
			while (!ids[i].equals(notices.itemLists.get(index).get("Id")))
				index++;
			// Position index + 1 skips the pull-down head.
			notices.list.performItemClick(null, index + 1, index);
			Intent target = nextStarted();
			assertEquals(screens[i].getName(), target.getComponent().getClassName());
			assertEquals(extras[i][1], target.getStringExtra(extras[i][0]));
		}
	}

	@Test
	public void markingAllReadKeepsToTheListsApp() throws Exception {
		logIn("lina@mail.example", "lina2024");
		UserNoticeListActivity follows = open("0", "2");
		// Marking all read is confirmed on the follow-notice list, AppId "0".
		follows.findViewById(R.id.activity_all_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		// The reply notice under AppId "1" stays unread, so clear-all only touches the list's own
		// app.
		assertEquals(List.of("护肤达人 回复了你的帖子：额头反复长闭口怎么办？ 未读"), bodies(open("1", "2")));
	}
}
