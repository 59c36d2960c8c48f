package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class UnreadCountTest {

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theFrameFetchesTheCountsAndEachBadgeShowsItsOwnKind() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		until(() -> SnsUserInfoBLL.GetMTotal(home) > 0);
		// 1001: unread messages 3, 4, 7 and 11; reply notice 2; follower notice 1
		assertEquals(4, SnsUserInfoBLL.GetM(home));
		assertEquals(1, SnsUserInfoBLL.GetP(home));
		assertEquals(1, SnsUserInfoBLL.GetF(home));
		assertEquals(6, SnsUserInfoBLL.GetMTotal(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.user_have_notice).getVisibility());
		Activity homeTab = home.getLocalActivityManager().getCurrentActivity();
		until(() -> homeTab.findViewById(R.id.llMessNotice).getVisibility() == View.VISIBLE); // Home re-reads every 5 s
		assertEquals("4", text(homeTab, R.id.llMessNotice_cart_num));
		home.findViewById(R.id.user_btn).performClick();
		Activity meTab = home.getLocalActivityManager().getCurrentActivity();
		assertEquals("6", text(meTab, R.id.txtNoticeHint));
		assertEquals(View.VISIBLE, meTab.findViewById(R.id.llMessNotice).getVisibility());
	}

	@Test
	public void theCountsFallAfterTheMessagesAreRead() throws Exception {
		logIn("10002@qq.com", "qq10002"); // 1002's only unread message: the ask reply 9
		ActivityController<AppHomeActivity> frame = Robolectric.buildActivity(AppHomeActivity.class).setup();
		AppHomeActivity home = frame.get();
		until(() -> SnsUserInfoBLL.GetM(home) == 1);
		int total = SnsUserInfoBLL.GetMTotal(home);
		home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btnMessageNotice).performClick();
		MessageSessionList sessions = Robolectric.buildActivity(MessageSessionList.class, nextStarted()).setup().get();
		until(() -> sessions.adapter != null);
		for (int i = 0; i < sessions.adapter.getCount(); i++)
			if (sessions.adapter.getItem(i).getType().equals("2"))
				sessions.list.performItemClick(sessions.adapter.getView(i, null, sessions.list), i + 1, sessions.adapter.getItemId(i));
		frame.pause();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
		ListView thread = (ListView) chat.findViewById(R.id.listview);
		until(() -> thread.getAdapter() != null);
		assertEquals("亲，下周一到货哦。", ((MessageObj) thread.getAdapter().getItem(1)).getBody());
		frame.resume();
		until(() -> SnsUserInfoBLL.GetM(home) == 0);
		assertEquals(total - 1, SnsUserInfoBLL.GetMTotal(home)); // the follower notices stay
	}
}
