package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SnsBarListBigContentTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void threadOpenedByIdShowsItsBodyAndReplies() throws Exception {
		// As Cls_Home_Post.ViewFormData type 2 opens it (home ads, circle ads, push).
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SnsBarListBigContent.class).putExtra("ThreadID", "19588");
		SnsBarListBigContent thread = Robolectric.buildActivity(SnsBarListBigContent.class, open).setup().get();
		pass(2000);
		assertEquals("春季敏感肌护理心得分享", thread.tvThreadName.getText().toString());
		assertEquals("小美", thread.tvUserAuthor.getText().toString());
		assertTrue(thread.tvBarThreadBody.getText().toString().contains("洁面选温和的氨基酸洁面"));
		assertEquals("敏感肌", thread.btnBackGroup.getText().toString());
		assertEquals(" 12", thread.tvReplayTimes.getText().toString());

		SnsBarPostBigListAdapter replies = thread.adapter;
		assertEquals(8, replies.getCount());
		View first = replies.getView(0, null, thread.list);
		assertEquals("护肤达人", text(first, R.id.tvUserAuthor));
		assertEquals("沙发", text(first, R.id.tvLandlord));
		assertTrue(text(first, R.id.tvBarThreadBody).contains("护肤步骤越简单越好"));
		assertEquals("查看余下1条回复", text(first, R.id.txtMore));
		View child = ((ViewGroup) first.findViewById(R.id.groups)).getChildAt(0);
		assertEquals("小美", text(child, R.id.tvUserAuthor));
		View second = replies.getView(1, null, thread.list);
		assertEquals("丽娜", text(second, R.id.tvUserAuthor));
		assertEquals("板凳", text(second, R.id.tvLandlord));
	}
}
