/*
 * Tests the chat with the service account. thread builds the chat from an intent and waits for its
 * messages, and message counts back from the end, so 0 is the last row. The test opens the service
 * session from the message list, then checks the earlier talk and the greeting that ends the list.
 * It sends a message and rebuilds the chat from the same intent to see that message come back from
 * the server.
 */
package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ChatActivityTest {

	/** The loaded thread of a service chat; its last row is the greeting. */
	static ListView thread(Intent intent) throws InterruptedException {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = chat.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null);
		return list;
	}

	static MessageObj message(ListView list, int fromEnd) {
		// fromEnd 0 gives count - 1, the last row, and 1 gives the row before it.
		return (MessageObj) list.getAdapter().getItem(list.getAdapter().getCount() - 1 - fromEnd);
	}

	@Test
	public void showsTheServiceThreadAndSendsAMessageToIt() throws Exception {
		logIn("lina@mail.example", "lina2024");
		MessageSessionList sessions = ChatActivity1Test.sessions();
		MessageSessionListTest.tap(sessions, ChatActivity1Test.row(sessions, "美肤客服"));
		Intent intent = nextStarted();
		ListView list = thread(intent);
		// The list's context is the chat activity that thread built, which is how the test reaches
		// the screen without keeping it.
		ChatActivity chat = (ChatActivity) list.getContext();
		assertEquals("美肤咨询", ((TextView) chat.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("祛痘产品可以和美白精华一起用吗？", ((MessageObj) list.getAdapter().getItem(0)).getBody());
		assertEquals(0, list.getAdapter().getItemViewType(0)); // mine, on the right
		assertEquals("建议分早晚使用，避免刺激。", ((MessageObj) list.getAdapter().getItem(1)).getBody());
		assertEquals(1, list.getAdapter().getItemViewType(1));
		assertEquals(0L, (long) message(list, 0).getSenderUserId()); // the greeting, from "00000000"

		((EditText) chat.findViewById(R.id.tvBodyText)).setText("想了解敏感肌的修护方法");
		Button send = chat.findViewById(R.id.btnSumbit);
		send.performClick();
		until(send::isEnabled);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// On the open screen, the sent message now takes the last row, after the greeting.
		assertEquals("想了解敏感肌的修护方法", message(list, 0).getBody());
		// Once reloaded, the greeting is last again and the sent message sits just before it, at
		// fromEnd 1.
		assertEquals("想了解敏感肌的修护方法", message(thread(intent), 1).getBody()); // opened again, from the server
	}
}
