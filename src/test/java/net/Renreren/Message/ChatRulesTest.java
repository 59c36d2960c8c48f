/*
 * Tests when the two chat screens refuse a message. serviceChat makes the service chat's intent
 * with type 1. send types the text, clears the toasts, taps send and waits until a toast appears,
 * so each check reads that send's own toast. rows counts the list's rows. One test sends texts too
 * short for each screen, and the other sends while logged out and as an account the server does
 * not know. Both check that the button comes back and that no row is added.
 */
package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ChatRulesTest {

	static Intent serviceChat() {
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("type", 1);
	}

	/** Types the text and taps send; returns the button once the screen has answered. */
	static Button send(Activity chat, String text) throws InterruptedException {
		((EditText) chat.findViewById(R.id.tvBodyText)).setText(text);
		Button send = chat.findViewById(R.id.btnSumbit);
		// Resetting first makes the wait below end on this send's toast, not on one left over from
		// earlier.
		ShadowToast.reset();
		send.performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return send;
	}

	static int rows(Activity chat) {
		return ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount();
	}

	@Test
	public void messagesUnderTheMinimumLengthAreNotSent() throws Exception {
		logIn("lina@mail.example", "lina2024");
		Intent withExpert = new Intent(RuntimeEnvironment.getApplication(), ChatActivity1.class)
				.putExtra("SessionID", "3003").putExtra("OtherUserId", "1002").putExtra("OtherUserNickName", "护肤达人");
		ChatActivity1 chat = Robolectric.buildActivity(ChatActivity1.class, withExpert).setup().get();
		until(() -> ((ListView) chat.findViewById(R.id.listview)).getAdapter() != null);
		int before = rows(chat);
		// " 好 " is three characters long but is refused, so the spaces do not count towards the
		// minimum of 2 that the consultant chat asks for.
		Button button = send(chat, " 好 ");
		assertEquals("请输入消息内容。至少2个字", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		assertEquals("发送", button.getText().toString());

		ChatActivity service = Robolectric.buildActivity(ChatActivity.class, serviceChat()).setup().get();
		until(() -> ((ListView) service.findViewById(R.id.listview)).getAdapter() != null);
		int serviceBefore = rows(service);
		// Without its spaces this text has four characters, under the service chat's minimum of
		// five.
		send(service, "  谢谢客服  ");
		assertEquals("请输入消息内容。至少5个字", ShadowToast.getTextOfLatestToast());
		// The wait gives any late row time to appear before both counts are compared with their
		// earlier values.
		pass(500);
		assertEquals(before, rows(chat));
		assertEquals(serviceBefore, rows(service));
	}

	@Test
	public void aRefusedSendIsNotShownAsSentAndGivesTheButtonBack() throws Exception {
		// Logged out, a consultant's "ask" still opens the chat; the server refuses the message.
		AdvisorySelTypeListActivity advisors = Robolectric.buildActivity(AdvisorySelTypeListActivity.class).setup().get();
		until(() -> advisors.fSubcategoryList.getAdapter() != null);
		((ViewGroup) advisors.fSubcategoryList.getAdapter().getView(0, null, advisors.fSubcategoryList)).findViewById(R.id.txtQuestAd).performClick();
		// The intent comes from the first consultant's ask link, so the chat opens as it would for
		// a real tap.
		ChatActivity1 chat = Robolectric.buildActivity(ChatActivity1.class, nextStarted()).setup().get();
		until(() -> ((ListView) chat.findViewById(R.id.listview)).getAdapter() != null);
		Button button = send(chat, "请问祛痘要注意什么");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		assertEquals("发送", button.getText().toString());
		// The refused message is not added, and the list stays empty.
		assertEquals(0, rows(chat));

		// An account the server doesn't know (any more) in the service chat.
		User gone = new User();
		// A user with only an id set is stored as the current account.
		gone.setUid("9999");
		SnsUserInfoBLL.SetUserObject(RuntimeEnvironment.getApplication(), gone);
		ChatActivity service = Robolectric.buildActivity(ChatActivity.class, serviceChat()).setup().get();
		until(() -> ((ListView) service.findViewById(R.id.listview)).getAdapter() != null);
		button = send(service, "你好，我想咨询一下");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		assertEquals(1, rows(service)); // the greeting only
	}
}
