package net.Renreren.Message;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.HomeActivity;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;
import net.Renreren.UserCenter.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class MessageSessionListTest {

	Application app = RuntimeEnvironment.getApplication();

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheLoggedInUsersSessionsNewestFirstAndOpensTheChat() throws Exception {
		SnsUserInfoBLL.SetUserObject(app, (User) Cls_User_Post.LoginUser("xiaomei@mail.example", "123456").get("data"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnMessageNotice).performClick();
		MessageSessionList screen = Robolectric.buildActivity(MessageSessionList.class, nextStarted()).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog(); // MyProgressDialog, shown in onCreate
		assertNotNull(progress.findViewById(R.id.progress_imageview1));
		pass(1500);
		assertFalse(progress.isShowing());
		assertEquals(2, screen.adapter.getCount());
		View first = screen.adapter.getView(0, null, screen.list);
		assertEquals("护肤达人", text(first, R.id.txt_nickname));
		assertEquals("油皮也能用你推荐的那款舒缓精华吗？", text(first, R.id.txt_body));
		assertEquals("2024-05-03 09:15", text(first, R.id.txt_time));
		assertEquals("1", text(first, R.id.txtNoticeHint));
		View second = screen.adapter.getView(1, null, screen.list);
		assertEquals("丽娜", text(second, R.id.txt_nickname));
		assertEquals("2", text(second, R.id.txtNoticeHint));
		assertEquals("", ((TextView) screen.findViewById(R.id.txt_nodata_tip)).getText().toString());

		screen.list.performItemClick(first, 1, screen.adapter.getItemId(0)); // position 0 is the pull-down head
		Intent chat = nextStarted();
		assertEquals(ChatActivity1.class.getName(), chat.getComponent().getClassName());
		assertEquals("3001", chat.getStringExtra("SessionID"));
		assertEquals("1002", chat.getStringExtra("OtherUserId"));
		assertEquals("护肤达人", chat.getStringExtra("OtherUserNickName"));
	}

	@Test
	public void aLoggedOutUserIsSentToLogInAndTheScreenClosesIfHeStaysOut() throws Exception {
		MessageSessionList screen = Robolectric.buildActivity(MessageSessionList.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(UserMainActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100, login.requestCode);
		pass(1500);
		assertFalse(screen.myProgressDialog.isShowing());
		assertEquals(0, screen.adapter.getCount());
		assertEquals("还没有人私信你哦~", ((TextView) screen.findViewById(R.id.txt_nodata_tip)).getText().toString());

		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
	}
}
