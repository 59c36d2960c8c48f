package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PublishedActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void createPostFromHomeChoosesASectionAndPostsTheThreadWithAPicture() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnCreatePost).performClick();
		Robolectric.buildActivity(PublishedActivity.class, nextStarted()).setup();
		Intent choose = nextStarted();
		assertEquals(PostSelTypeListActivity.class.getName(), choose.getComponent().getClassName());

		PostSelTypeListActivity sections = Robolectric.buildActivity(PostSelTypeListActivity.class, choose).setup().get();
		until(() -> sections.adapter != null && sections.adapter.getCount() == 2);
		ListView list = ((PullDownListView) sections.findViewById(R.id.sreach_list)).mListView;
		assertEquals("祛痘控油", ((TextView) sections.adapter.getView(1, null, list).findViewById(R.id.txt_group_name)).getText().toString());
		list.performItemClick(sections.adapter.getView(0, null, list), 1, 2);
		Intent open = nextStarted();
		assertEquals(PublishedActivity.class.getName(), open.getComponent().getClassName());

		PublishedActivity post = Robolectric.buildActivity(PublishedActivity.class, open).setup().get();
		post.findViewById(R.id.item_grida_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = new File("stubs/server/data/images/avatar/1002.jpg");
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		((EditText) post.findViewById(R.id.activity_selectimg_sendTitle)).setText("换季泛红怎么办");
		((EditText) post.findViewById(R.id.activity_selectimg_sendcontent)).setText("最近脸颊总是泛红\n求推荐温和的面霜");
		post.findViewById(R.id.activity_selectimg_send).performClick();
		until(post::isFinishing);
		assertEquals("发布到：敏感肌", ((TextView) post.findViewById(R.id.txt_group_tip_name)).getText().toString());
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(post).getResultCode());
		HashMap thread = Cls_Bar_Post.GetBarThread("19591", 1001, ""); // the next thread id
		BarThread created = (BarThread) thread.get("BarThread");
		assertEquals("换季泛红怎么办", created.getSubject());
		String body = created.getBody();
		assertTrue(body.startsWith("最近脸颊总是泛红<br/>求推荐温和的面霜<br/><img src=\"http://www.spa-service.example/images/upload/"));
		assertNotNull(new ImageLoader(app).getBitmap(body.substring(body.indexOf("http"), body.lastIndexOf('"'))));
		assertEquals("小美", created.getAuthor());
		assertEquals("敏感肌", ((BarSection) thread.get("Section")).getName());
		SocietyHomeActivity circle = SocietyHomeActivityTest.open(); // the newest threads show its picture
		assertEquals(19591L, (long) circle.itemLists.get(0).getThreadId());
		assertEquals(1, ((ViewGroup) circle.list.getAdapter().getView(2, null, circle.list).findViewById(R.id.imageGroups)).getChildCount());
		Cls_Bar_Post.ThreadDelete(1001L, "19591");
	}
}
