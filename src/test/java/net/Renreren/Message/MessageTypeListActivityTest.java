package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserNoticeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MessageTypeListActivityTest {

	@Test
	public void theHubShowsEachKindsUnreadCountAndOpensItsList() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		until(() -> SnsUserInfoBLL.GetMTotal(home) > 0);
		home.findViewById(R.id.user_btn).performClick();
		home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_myNotice).performClick();
		MessageTypeListActivity hub = Robolectric.buildActivity(MessageTypeListActivity.class, nextStarted()).setup().get();
		ListView list = (ListView) hub.findViewById(R.id.listtool);
		// 1001: notice 2 (a reply), messages 3, 4, 7 and the service reply 11, notice 1 (a follower)
		String[][] rows = { { "回复通知", "1" }, { "聊天私信", "4" }, { "新好友通知", "1" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tool_name)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txtNoticeHint)).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.llMessNotice).getVisibility());
		}
		Class<?>[] opens = { UserNoticeListActivity.class, MessageSessionList.class, UserNoticeListActivity.class };
		String[] appIds = { "1", null, "0" };
		String[] notices = { "丽娜 回复了你的帖子：春季敏感肌护理心得分享 未读", null, "护肤达人 关注了你 未读" };
		for (int i = 0; i < opens.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent next = nextStarted();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			assertEquals(appIds[i], next.getStringExtra("AppId"));
			if (appIds[i] != null)
				assertEquals(List.of(notices[i]), MessageMainTest.notices(Robolectric.buildActivity(UserNoticeListActivity.class, next).setup().get()));
		}
	}
}
