package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.HomeActivity;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PublishedActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	PublishedActivity send(Intent open, String subject, String body) throws InterruptedException {
		PublishedActivity post = Robolectric.buildActivity(PublishedActivity.class, open).setup().get();
		((EditText) post.findViewById(R.id.activity_selectimg_sendTitle)).setText(subject);
		((EditText) post.findViewById(R.id.activity_selectimg_sendcontent)).setText(body);
		post.findViewById(R.id.activity_selectimg_send).performClick();
		pass(1500);
		return post;
	}

	@Test
	public void createPostFromHomeChoosesASectionAndCreatesTheThread() throws Exception {
		SnsUserInfoBLL.SetUserObject(app, (User) Cls_User_Post.LoginUser("xiaomei@mail.example", "123456").get("data"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnCreatePost).performClick();
		Robolectric.buildActivity(PublishedActivity.class, nextStarted()).setup();
		Intent choose = nextStarted();
		assertEquals(PostSelTypeListActivity.class.getName(), choose.getComponent().getClassName());

		PostSelTypeListActivity sections = Robolectric.buildActivity(PostSelTypeListActivity.class, choose).setup().get();
		pass(1500);
		ListView list = ((PullDownListView) sections.findViewById(R.id.sreach_list)).mListView;
		assertEquals(2, sections.adapter.getCount());
		assertEquals("祛痘控油", ((TextView) sections.adapter.getView(1, null, list).findViewById(R.id.txt_group_name)).getText().toString());
		list.performItemClick(sections.adapter.getView(0, null, list), 1, 2);
		Intent open = nextStarted();
		assertEquals(PublishedActivity.class.getName(), open.getComponent().getClassName());

		PublishedActivity post = send(open, "换季泛红怎么办", "最近脸颊总是泛红\n求推荐温和的面霜");
		assertEquals("发布到：敏感肌", ((TextView) post.findViewById(R.id.txt_group_tip_name)).getText().toString());
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(post).getResultCode());
		HashMap thread = Cls_Bar_Post.GetBarThread("19591", 1001, "");
		BarThread created = (BarThread) thread.get("BarThread");
		assertEquals("换季泛红怎么办", created.getSubject());
		assertEquals("最近脸颊总是泛红<br/>求推荐温和的面霜", created.getBody());
		assertEquals("小美", created.getAuthor());
		assertEquals("敏感肌", ((BarSection) thread.get("Section")).getName());
	}

	@Test
	public void replyToAThreadShowsAmongItsReplies() throws Exception {
		SnsUserInfoBLL.SetUserObject(app, (User) Cls_User_Post.LoginUser("xiaomei@mail.example", "123456").get("data"));
		Intent open = new Intent(app, PublishedActivity.class).putExtra("IsPost", true).putExtra("ThreadId", 19590L)
				.putExtra("Subject", "额头反复长闭口怎么办？").putExtra("Content", "回复楼主");
		PublishedActivity post = send(open, "", "谢谢大家的建议，已经好多了！");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());

		Intent thread = new Intent(app, SnsBarListBigContent.class).putExtra("ThreadID", "19590");
		SnsBarListBigContent content = Robolectric.buildActivity(SnsBarListBigContent.class, thread).setup().get();
		pass(2000);
		assertEquals(" 2", content.tvReplayTimes.getText().toString());
		assertEquals(2, content.adapter.getCount());
		assertEquals("谢谢大家的建议，已经好多了！", content.adapter.getItem(1).getBody());
		assertEquals("小美", content.adapter.getItem(1).getAuthor());
	}
}
