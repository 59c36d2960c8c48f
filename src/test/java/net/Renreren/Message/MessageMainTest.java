package net.Renreren.Message;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.User;
import net.Renreren.UserCenter.UserNoticeListActivity;
import net.Renreren.UserCenter.UserNoticeListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MessageMainTest {

	static String register(String name) {
		return String.valueOf(((User) Cls_User_Post.RegeditUser(name + "@mail.example", "pass01").get("data")).getUid());
	}

	/** Taps the view, then gives the tab's notices once loaded. */
	static List<String> show(MessageMain hub, View tap) throws InterruptedException {
		tap.performClick();
		return notices(hub.getLocalActivityManager().getCurrentActivity());
	}

	/** The notice list once loaded: each notice's body, with " 未读" if unread. */
	static List<String> notices(Activity tab) throws InterruptedException {
		ListView list = ((PullDownListView) tab.findViewById(R.id.sreach_list)).mListView;
		until(() -> ((TextView) tab.findViewById(R.id.txt_nodata_tip)).length() > 0 || list.getAdapter() != null);
		List<String> bodies = new ArrayList<>();
		if (list.getAdapter() != null)
			for (Map<String, String> n : ((UserNoticeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData())
				bodies.add(n.get("Body") + ("Handled".equals(n.get("Status")) ? "" : " 未读"));
		return bodies;
	}

	@Test
	public void itsTabsShowTheNoticesAndSessionsFilteredByReadAndMarkAllRead() throws Exception {
		String me = register("mainhub");
		Cls_User_Post.SetFollowUser(register("mainhubfan"), me);
		logIn("mainhub@mail.example", "pass01");
		MessageMain hub = Robolectric.buildActivity(MessageMain.class).setup().get();
		assertEquals(UserNoticeListActivity.class, hub.getLocalActivityManager().getCurrentActivity().getClass()); // replies, unread
		assertEquals(List.of(), show(hub, hub.findViewById(R.id.ivBtnDiscussion)));
		assertEquals(List.of("mainhubfan 关注了你 未读"), show(hub, hub.findViewById(R.id.ivBtnFollower)));
		assertEquals(List.of(), show(hub, hub.findViewById(R.id.btnRead)));
		hub.findViewById(R.id.txtReadMenu).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(List.of("mainhubfan 关注了你 未读"), show(hub, menu.findViewById(R.id.tvUnRead)));
		assertEquals("未读▽", ((TextView) hub.findViewById(R.id.txtReadMenu)).getText().toString());

		hub.findViewById(R.id.ibClearNoticeBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("全部设为已读！", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), show(hub, hub.findViewById(R.id.btnUnRead)));
		assertEquals(List.of("mainhubfan 关注了你"), show(hub, hub.findViewById(R.id.btnRead)));

		hub.findViewById(R.id.ivBtnLetter).performClick();
		assertEquals(MessageSessionList.class, hub.getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(View.INVISIBLE, hub.findViewById(R.id.ibClearNoticeBtn).getVisibility());
	}
}
