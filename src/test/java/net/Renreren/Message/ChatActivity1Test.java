/*
 * Tests the one-to-one chat from both sides. sessions opens the message list through the home
 * screen's message button, builds it from the started intent and waits for its adapter. row finds
 * a session by the other user's nickname. The test logs in as one user, opens the chat with the
 * other, checks which side each message sits on and sends one. It then logs in as the other user
 * to see that message as the latest in their session, with at least one unread.
 */
package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ChatActivity1Test {

	static MessageObj message(ListView list, int position) {
		return (MessageObj) list.getAdapter().getItem(position);
	}

	/** The user's sessions, opened from Home's message button and loaded. */
	static MessageSessionList sessions() throws InterruptedException {
		// The home screen is built only to produce the intent; the session list is built from that
		// intent, so its extras match a real start.
		Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.btnMessageNotice).performClick();
		MessageSessionList screen = Robolectric.buildActivity(MessageSessionList.class, nextStarted()).setup().get();
		until(() -> screen.adapter != null);
		return screen;
	}

	static int row(MessageSessionList screen, String nickname) {
		for (int i = 0; i < screen.adapter.getCount(); i++)
			if (screen.adapter.getItem(i).getOtherUserNickName().equals(nickname))
				return i;
		// Throwing rather than returning -1 makes a missing session fail with its nickname,
		// instead of with an index error later.
		throw new AssertionError("no session with " + nickname);
	}

	@Test
	public void showsTheConversationAndSendsAMessageTheOtherUserSees() throws Exception {
		logIn("10002@qq.com", "qq10002");
		MessageSessionList mine = sessions();
		MessageSessionListTest.tap(mine, row(mine, "丽娜"));
		ChatActivity1 chat = Robolectric.buildActivity(ChatActivity1.class, nextStarted()).setup().get();
		assertEquals("丽娜", ((TextView) chat.findViewById(R.id.txtTitle)).getText().toString());
		ListView list = chat.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null);
		assertEquals("版主好，混合性皮肤该怎么控油？", message(list, 0).getBody());
		assertEquals(1, list.getAdapter().getItemViewType(0)); // 1003's, on the left
		assertEquals("T区用控油产品，两颊注意保湿。", message(list, 1).getBody());
		assertEquals(0, list.getAdapter().getItemViewType(1)); // my own, on the right

		((EditText) chat.findViewById(R.id.tvBodyText)).setText("晚上用温和的洁面就好");
		Button send = chat.findViewById(R.id.btnSumbit);
		send.performClick();
		// Straight after the tap the button reads 发送中. Once it is enabled again the send is over,
		// and its label is back to 发送.
		assertEquals("发送中", send.getText().toString());
		until(send::isEnabled);
		assertEquals("发送", send.getText().toString());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The sent message is appended as the last row, on the current user's side.
		int last = list.getAdapter().getCount() - 1;
		assertEquals("晚上用温和的洁面就好", message(list, last).getBody());
		assertEquals(0, list.getAdapter().getItemViewType(last));

		// Logging in as the other user replaces the stored account, and sessions() then loads the
		// list again for them.
		logIn("lina@mail.example", "lina2024");
		MessageSessionList list1003 = sessions();
		MessageSessionObj theirs = list1003.adapter.getItem(row(list1003, "护肤达人"));
		assertEquals("晚上用温和的洁面就好", theirs.getBody());
		assertTrue(theirs.getUnreadMessageCount() >= 1);
	}
}
