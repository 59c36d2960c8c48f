/*
 * Drives the problem-advisory form end to end under Robolectric. A body that is too short is
 * refused. A valid question is accepted once, and a second tap on send is refused. The submitted
 * text must then show as the customer-service session's body and appear exactly once in that chat
 * thread. The form joins the spinner's type, the body and the contact field into one
 * HTML-formatted message, which the test rebuilds as the expected string. The session list and
 * chat screens are reached by following the intents each tap starts, and the test waits with until
 * because their adapters fill only after loading.
 */
package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.HomeActivity;
import net.Renreren.Message.ChatActivity;
import net.Renreren.Message.MessageObj;
import net.Renreren.Message.MessageSessionList;
import net.Renreren.Message.MessageSessionListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserProblemAdvisoryTest {

	@Test
	public void aQuestionIsSentOnceAndShowsInTheServiceChat() throws Exception {
		logIn("lina@mail.example", "lina2024");
		UserProblemAdvisory form = Robolectric.buildActivity(UserProblemAdvisory.class).setup().get();
		((Spinner) form.findViewById(R.id.Spinner01)).setSelection(3);
		EditText body = (EditText) form.findViewById(R.id.activity_selectimg_sendcontent);
		// A short body, even with spaces around it, must be refused with a toast and nothing
		// submitted.
		body.setText(" 闪退了 ");
		form.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("你输入的内容太少了吧！", ShadowToast.getTextOfLatestToast());
		body.setText("打开咨询页面时闪退了");
		((EditText) form.findViewById(R.id.activity_selectimg_sendTitle)).setText("QQ 3003");
		form.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("您的问题已提交，我们会尽快联系你，谢谢！", ShadowToast.getTextOfLatestToast());
		// A further tap on the same form must hit the duplicate guard rather than submit the
		// question again.
		form.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("请勿重复提交，谢谢！", ShadowToast.getTextOfLatestToast());

		// The expected stored body is the spinner's entry at index 3 as the type, then the body,
		// then the contact text. Each part is joined by an HTML break and four non-breaking
		// spaces.
		String sent = "【提问类型】：App问题及错误反馈<br />&nbsp;&nbsp;&nbsp;&nbsp;【提问内容】：打开咨询页面时闪退了"
				+ "<br />&nbsp;&nbsp;&nbsp;&nbsp;【联系方式】：QQ 3003";
		Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.btnMessageNotice).performClick();
		MessageSessionList sessions = Robolectric.buildActivity(MessageSessionList.class, nextStarted()).setup().get();
		ListView rows = ((PullDownListView) sessions.findViewById(R.id.sreach_list)).mListView;
		// The list's adapter is a HeaderViewListAdapter wrapping the session adapter, and the
		// wrapped adapter stays null until the sessions have loaded.
		until(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() != null);
		MessageSessionListAdapter adapter = (MessageSessionListAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// This is a linear search by nickname for the service session. If that session is missing,
		// getItem eventually runs past the end and the test errors.
		int service = 0;
		while (!adapter.getItem(service).getOtherUserNickName().equals("美肤客服"))
			service++;
		assertEquals(sent, adapter.getItem(service).getBody());
		// The click position is the item index plus one, because the ListView counts the pull-down
		// header row ahead of the adapter's items.
		rows.performItemClick(adapter.getView(service, null, rows), service + 1, adapter.getItemId(service));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
		ListView thread = (ListView) chat.findViewById(R.id.listview);
		until(() -> thread.getAdapter() != null);
		// Counting matches over the whole thread catches a question that is missing as well as one
		// stored twice.
		int times = 0;
		for (int k = 0; k < thread.getAdapter().getCount(); k++)
			if (((MessageObj) thread.getAdapter().getItem(k)).getBody().equals(sent))
				times++;
		assertEquals(1, times);
	}
}
