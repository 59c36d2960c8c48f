package net.Renreren.UserCenter;

import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SnsOtherUserActivityTest {

	@Test
	public void showsTheUsersNicknameFansAndTimeline() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsOtherUserActivity.class).putExtra("UserId", "1002");
		SnsOtherUserActivity page = Robolectric.buildActivity(SnsOtherUserActivity.class, intent).setup().get();
		ListView list = ((PullDownListView) page.findViewById(R.id.sreach_list)).mListView;
		TextView title = (TextView) page.findViewById(R.id.textView2);
		for (int i = 0; i < 100 && (title.length() == 0 || ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() == null); i++)
			pass(100);
		assertEquals("护肤达人", title.getText().toString());
		// 1002's only follower is 1001 (users.json)
		assertEquals("1", ((TextView) list.findViewById(R.id.other_user_fans)).getText().toString());
		UserGetFollowDynamicAdapter rows = (UserGetFollowDynamicAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		TextView first = (TextView) rows.getView(0, null, list).findViewById(R.id.txt_duration);
		assertEquals("晚间护肤的正确顺序", first.getText().toString());
		assertEquals("回复了帖子：春季敏感肌护理心得分享", rows.getData().get(1).get("fname"));
		assertEquals("护肤达人", rows.getData().get(1).get("fnickname"));
	}
}
