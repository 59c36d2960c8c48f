/*
 * Drives the other-user profile page under Robolectric against the test backend. It covers opening
 * by uid, paging the activity list with pulls and footer taps overlapping, following and
 * unfollowing, the chat and fan-list intents, reporting, the shop link, moderator actions and a
 * uid with no user. The open helper returns only once the page has settled, so each test starts
 * from loaded data. The static helpers reach into the PullDownListView's inner ListView and its
 * wrapped adapter, and UserFollowListActivityTest's register creates throwaway accounts.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.UserCenter.UserTests.tap;
import static net.Renreren.UserCenter.UserTests.text;
import static net.Renreren.UserCenter.UserTests.untilJust;
import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.webViewActivityNoDialog;
import net.Renreren.Message.ChatActivity1;
import net.Renreren.Sns.Cls_Bar_Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SnsOtherUserActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	/** The page of uid as an avatar opens it, once the profile and the first activity page are in. */
	SnsOtherUserActivity open(String uid) throws InterruptedException {
		Intent intent = new Intent(app, SnsOtherUserActivity.class).putExtra("UserId", uid);
		SnsOtherUserActivity page = Robolectric.buildActivity(SnsOtherUserActivity.class, intent).setup().get();
		// A finishing page also counts as settled, so a uid with no user still returns a page
		// instead of waiting for a nickname that never comes.
		until(() -> page.isFinishing() || text(page, R.id.textView2).length() > 0 && page.adapter != null);
		return page;
	}

	static ListView list(SnsOtherUserActivity page) {
		// The pull-down list wraps a plain ListView, and the rows, header views and footer all
		// live in mListView.
		return ((PullDownListView) page.findViewById(R.id.sreach_list)).mListView;
	}

	static int rows(SnsOtherUserActivity page) {
		// The visible adapter is a HeaderViewListAdapter, whose count includes the pull-down head
		// and the load-more footer. The wrapped adapter counts data rows only, so a first page
		// reads 10.
		return ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter().getCount();
	}

	static String followers(String uid) throws Exception {
		// Reads TotalRecords from the first page of GetFollowUserList for uid. Called with the
		// viewer's own uid, it counts the users the viewer follows: "1" after the follow click and
		// "0" after the unfollow.
		return new org.json.JSONObject(Cls_User_Post.GetFollowUserList(uid, "1")).getString("TotalRecords");
	}

	@Test
	public void profileActivityPagesFollowAndChat() throws Exception {
		// A newly registered viewer follows nobody, so the button starts as the not-followed
		// label.
		Cls_User_Post.RegeditUser("viewer@mail.example", "pass01");
		logIn("viewer@mail.example", "pass01");
		String me = String.valueOf(SnsUserInfoBLL.getUid(app));
		SnsOtherUserActivity page = open("1003");
		ListView list = list(page);
		assertEquals("丽娜", text(page, R.id.textView2));
		assertEquals("22岁", ((TextView) list.findViewById(R.id.text_age)).getText().toString());
		assertEquals("广州", ((TextView) list.findViewById(R.id.other_user_dq)).getText().toString());
		// The header row shows the profile's age, area and fan count, and the test reads it
		// through the ListView because it is a list header.
		assertEquals("1", ((TextView) list.findViewById(R.id.other_user_fans)).getText().toString());
		assertEquals(10, rows(page));
		// fIsNextPage is set while a page fetch runs. Waiting for it to clear lets the footer tap
		// start a real fetch, and the second page adds one row, giving 11.
		until(() -> !page.fIsNextPage);
		// The footer is the last position of the wrapped adapter, so getView on count - 1 builds
		// it and its load_more_footer receives the click.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_footer).performClick();
		assertEquals(11, rows(page));
		assertEquals("回复了帖子：油皮夏季控油小妙招", page.adapter.getData().get(10).get("fname"));
		page.onRefresh();
		// The refresh shows page 1 again, 10 rows, and has already started the next fetch.
		// untilJust catches the moment of 10 rows before that fetch lands.
		untilJust(() -> rows(page) == 10); // page 1 again, page 2 on its way
		page.onRefresh(); // a pull waits for it
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_footer);
		more.performClick(); // and so does a tap
		// Neither the second pull nor the footer tap starts anything while that fetch runs, so the
		// list still holds 10 rows.
		assertEquals(10, rows(page));
		until(() -> !page.fIsNextPage);
		more.performClick();
		assertEquals(11, rows(page));
		assertEquals("回复了帖子：油皮夏季控油小妙招", page.adapter.getData().get(10).get("fname"));
		// The avatar counts as fetched once its drawable no longer comes from the user_icon
		// resource.
		until(() -> shadowOf(((ImageView) list.findViewById(R.id.ivUser_Avatar)).getDrawable()).getCreatedFromResId() != R.drawable.user_icon);

		TextView follow = (TextView) list.findViewById(R.id.btnUserFollowMy);
		assertEquals("关注", follow.getText().toString());
		// One click follows and relabels the button, and a second click unfollows. The backend
		// count is checked after each click.
		follow.performClick();
		assertEquals("已关注", follow.getText().toString());
		assertEquals("1", followers(me));
		follow.performClick();
		assertEquals("关注", follow.getText().toString());
		assertEquals("0", followers(me));

		// tap clicks the view and returns the intent the page started. The chat screen gets the
		// other user's uid and nickname as String extras.
		Intent chat = tap(page, R.id.btnUserMessToMy);
		assertEquals(ChatActivity1.class.getName(), chat.getComponent().getClassName());
		assertEquals("1003", chat.getStringExtra("OtherUserId"));
		assertEquals("丽娜", chat.getStringExtra("OtherUserNickName"));
		Intent fans = tap(page, R.id.rel_user_fans);
		assertEquals(UserFollowListActivity.class.getName(), fans.getComponent().getClassName());
		// iTypeList 1 selects the fan list, and the lower-page test shows that following uses 2.
		// UserId goes as a long extra here, while the profile page itself takes it as a String.
		assertEquals(1, fans.getIntExtra("iTypeList", 0));
		assertEquals(1003L, fans.getExtras().getLong("UserId"));
	}

	@Test
	public void reportNeedsLoginAndAReasonAndTheShopLinkOpens() throws Exception {
		SnsOtherUserActivity page = open("1001");
		// While logged out, the report button sends the user to the login screen instead of
		// opening the report dialog.
		assertEquals(UserMainActivity.class.getName(), tap(page, R.id.btnuserjb).getComponent().getClassName());
		assertEquals("小美的美妆小店", ((TextView) list(page).findViewById(R.id.other_user_wd)).getText().toString());
		// The shop row opens the web view with the shop URL the profile carries.
		Intent shop = tap(page, R.id.rel_user_wd);
		assertEquals(webViewActivityNoDialog.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://www.shop.example/shop/1001", shop.getStringExtra(webViewActivityNoDialog.EXTRA_WEBURL));

		logIn("lina@mail.example", "lina2024");
		// Once logged in, the same page opens the report dialog. Confirming without a reason only
		// toasts a prompt and leaves the dialog open.
		page.findViewById(R.id.btnuserjb).performClick();
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		report.findViewById(R.id.okBtnReply).performClick();
		assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.edit_impeach_data).performClick();
		// The reason field opens its own list dialog, which is now the latest one. Item 0 is
		// picked there, while report still holds the outer dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		report.findViewById(R.id.okBtnReply).performClick();
		assertEquals("已成功举报，谢谢！", ShadowToast.getTextOfLatestToast());
		// A confirmed report toasts its thanks and dismisses the dialog.
		assertTrue(!report.isShowing());
	}

	@Test
	public void theLowerPageCountsFollowingAndFansAndOpensTheirLists() throws Exception {
		Intent intent = new Intent(app, SnsOtherUserBottomPage.class).putExtra("UserId", "1001");
		SnsOtherUserBottomPage page = Robolectric.buildActivity(SnsOtherUserBottomPage.class, intent).setup().get();
		// The fan count is set last among the fields read here, so waiting on it means the profile
		// is in.
		until(() -> text(page, R.id.other_user_fans).length() > 0);
		assertEquals("爱护肤，爱生活。", text(page, R.id.other_user_jianjie));
		assertEquals("2", text(page, R.id.other_user_gz));
		assertEquals("1", text(page, R.id.other_user_fans));
		int[] rows = { R.id.rel_user_gz, R.id.rel_user_fans };
		for (int i = 0; i < rows.length; i++) {
			Intent list = tap(page, rows[i]);
			assertEquals(UserFollowListActivity.class.getName(), list.getComponent().getClassName());
			// rows[0], following, sends iTypeList 2 and rows[1], fans, sends 1, hence 2 - i.
			assertEquals(2 - i, list.getIntExtra("iTypeList", 0));
			assertEquals(1001L, list.getExtras().getLong("UserId"));
		}
	}

	/** The moderator popup's button: confirmed, it answers with its toast. */
	static String moderate(SnsOtherUserActivity page, int button) throws InterruptedException {
		// Tapping the nickname opens the moderator popup. For a non-moderator no popup appears, as
		// the next test checks.
		page.findViewById(R.id.textView2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// Each moderator action asks for confirmation, and only the positive button carries it
		// out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// pass(100) gives the background request time to answer before the latest toast is read.
		pass(100);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void onlyAModeratorCanMuteBanAndClearAUser() throws Exception {
		// A new account is the target, so muting, banning and clearing touch no seeded user.
		// replies() is counted before the target's post so it can be compared after the
		// delete-all.
		String target = UserFollowListActivityTest.register("troll");
		int replies = replies();
		Cls_Bar_Post.BarPost(Long.valueOf(target), 19590L, 0L, "加我买面膜", "");
		logIn("lina@mail.example", "lina2024");
		SnsOtherUserActivity page = open(target);
		page.findViewById(R.id.textView2).performClick();
		// The viewer here is not a moderator, so the nickname tap leaves no popup window.
		assertNull(shadowOf(app).getLatestPopupWindow());

		logIn("10002@qq.com", "qq10002");
		page = open(target);
		assertEquals("管制成功", moderate(page, R.id.btn_user_control));
		// After the mute, the target's new post is refused with the mute message.
		assertEquals("你已被禁言", Cls_Bar_Post.BarCreate(Long.valueOf(target), 2L, "广告", "广告", "", "0").get("msg"));
		assertEquals("封禁成功", moderate(page, R.id.btn_user_banned));
		// After the ban, the target's login is refused with a message that starts with the ban
		// text.
		assertTrue(Cls_User_Post.LoginUser("troll@mail.example", "pass01").get("msg").toString().startsWith("账号已被封禁"));
		assertEquals("成功删除所有", moderate(page, R.id.btn_post_delall));
		// Delete-all removes the target's post, so the count returns to the value taken before it.
		assertEquals(replies, replies());
	}

	static int replies() {
		// Counts the rows in the data list that GetBarPosts returns for these fixed arguments.
		// Only the difference between two calls matters to the test.
		return ((List<?>) Cls_Bar_Post.GetBarPosts("19590", 1, 1002, "", "4").get("data")).size();
	}

	@Test
	public void aUidThatIsNoUserToastsAndCloses() throws Exception {
		SnsOtherUserActivity page = open("99999");
		assertTrue(page.isFinishing());
		// A uid with no user toasts that the account does not exist and closes the page.
		assertEquals("您查询的账户不存在或已经被删除。", ShadowToast.getTextOfLatestToast());
	}
}
