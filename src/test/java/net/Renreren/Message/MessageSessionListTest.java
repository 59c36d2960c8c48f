package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.HomeActivity;
import net.Renreren.UserCenter.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class MessageSessionListTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row at position (the list's position 0 is the pull-down head). */
	static void tap(MessageSessionList screen, int position) {
		screen.list.performItemClick(screen.adapter.getView(position, null, screen.list), position + 1, screen.adapter.getItemId(position));
	}

	@Test
	public void listsTheLoggedInUsersSessionsNewestFirstAndOpensTheChatOfEachType() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnMessageNotice).performClick();
		MessageSessionList screen = Robolectric.buildActivity(MessageSessionList.class, nextStarted()).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog(); // MyProgressDialog, shown in onCreate
		assertNotNull(progress.findViewById(R.id.progress_imageview1));
		until(() -> screen.adapter != null);
		assertFalse(progress.isShowing());
		assertEquals(3, screen.adapter.getCount());
		View first = screen.adapter.getView(0, null, screen.list);
		assertEquals("护肤达人", text(first, R.id.txt_nickname));
		assertEquals("油皮也能用你推荐的那款舒缓精华吗？", text(first, R.id.txt_body));
		assertEquals("2024-05-03 09:15", text(first, R.id.txt_time));
		assertEquals("1", text(first, R.id.txtNoticeHint));
		View second = screen.adapter.getView(1, null, screen.list);
		assertEquals("丽娜", text(second, R.id.txt_nickname));
		assertEquals("2", text(second, R.id.txtNoticeHint));
		assertEquals("美肤客服", text(screen.adapter.getView(2, null, screen.list), R.id.txt_nickname));
		assertEquals("", ((TextView) screen.findViewById(R.id.txt_nodata_tip)).getText().toString());

		screen.list.performItemClick(first, 1, screen.adapter.getItemId(0));
		assertEquals(View.GONE, first.findViewById(R.id.llMessNotice).getVisibility()); // the badge goes with the tap
		Intent chat = nextStarted();
		assertEquals(ChatActivity1.class.getName(), chat.getComponent().getClassName());
		assertEquals("3001", chat.getStringExtra("SessionID"));
		assertEquals("1002", chat.getStringExtra("OtherUserId"));
		assertEquals("护肤达人", chat.getStringExtra("OtherUserNickName"));
		tap(screen, 2);
		Intent service = nextStarted();
		assertEquals(ChatActivity.class.getName(), service.getComponent().getClassName());
		assertEquals(1, service.getIntExtra("type", 0));

		screen.onRefresh(); // the list pulled down
		pass(2000);
		assertEquals(3, screen.adapter.getCount());
		assertEquals("护肤达人", screen.adapter.getItem(0).getOtherUserNickName());
	}

	@Test
	public void aPullWhileTheFirstLoadIsNotInStartsNoRefresh() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		MessageSessionList screen = Robolectric.buildActivity(MessageSessionList.class).create().start().resume().get(); // its load's answer not yet handled
		View pull = screen.findViewById(R.id.sreach_list);
		long t = SystemClock.uptimeMillis();
		int[] ys = { 100, 150, 700, 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		assertEquals(0, pull.findViewById(R.id.refbar).getLayoutParams().height); // the head stays shut
		until(() -> screen.adapter != null);
		pass(2000);
		assertEquals(3, screen.adapter.getCount());
	}

	@Test
	public void aLoggedOutUserIsSentToLogInThenSeesHisListOrTheScreenCloses() throws Exception {
		MessageSessionList out = Robolectric.buildActivity(MessageSessionList.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(out).getNextStartedActivityForResult();
		assertEquals(UserMainActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100, login.requestCode);
		until(() -> out.adapter != null);
		assertEquals("还没有人私信你哦~", ((TextView) out.findViewById(R.id.txt_nodata_tip)).getText().toString());
		shadowOf(out).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(out.isFinishing());

		MessageSessionList screen = Robolectric.buildActivity(MessageSessionList.class).setup().get();
		until(() -> screen.adapter != null);
		MessageSessionListAdapter empty = screen.adapter;
		logIn("lina@mail.example", "lina2024");
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		until(() -> screen.adapter != empty); // the list loaded after the login is shown
		assertTrue(screen.adapter.getCount() > 0);
		assertEquals("", ((TextView) screen.findViewById(R.id.txt_nodata_tip)).getText().toString());
		assertFalse(screen.isFinishing());
	}
}
