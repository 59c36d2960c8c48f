/*
 * Covers how the thread screen loads and shows a thread: the header fields, the reply rows with
 * their child replies, paging, posting replies, and the links out of the screen. Paging is done by
 * the footer, the page picker and pulling down. open starts SnsBarListBigContent with a "ThreadID"
 * extra and waits for the first page, and other test classes reuse it to reach the screen. text
 * and texts read TextViews from built rows or popups. touch sends synthetic touch events to the
 * picker and the pull-down list. The screen loads in the background, so checks after a tap poll
 * with until.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.webViewActivityNoDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SnsBarListBigContentTest {

	static String text(View row, int id) {
		// Assumes the view with this id under the row is a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts of every view with this id under root, in order. */
	static List<String> texts(View root, int id) {
		List<String> r = new ArrayList<>();
		// Walks depth first and adds the root before its children, so the texts come out in layout
		// order. The cast assumes each view with this id is a TextView.
		if (root.getId() == id)
			r.add(((TextView) root).getText().toString());
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			r.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		return r;
	}

	/** The thread screen as a Home row or an ad opens it, once its first page of replies shows. */
	static SnsBarListBigContent open(String threadId) throws InterruptedException {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SnsBarListBigContent.class).putExtra("ThreadID", threadId);
		SnsBarListBigContent thread = Robolectric.buildActivity(SnsBarListBigContent.class, open).setup().get();
		// The adapter is set only when the first page of replies arrives, so a non-null adapter
		// marks the screen as loaded.
		until(() -> thread.adapter != null);
		return thread;
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void threadOpenedByIdShowsItsBodyAndReplies() throws Exception {
		SnsBarListBigContent thread = open("19588");
		assertEquals("春季敏感肌护理心得分享", thread.tvThreadName.getText().toString());
		assertEquals("小美", thread.tvUserAuthor.getText().toString());
		assertTrue(thread.tvBarThreadBody.getText().toString().contains("洁面选温和的氨基酸洁面"));
		assertEquals("敏感肌", thread.btnBackGroup.getText().toString());
		// The reply count is shown with a leading space.
		assertEquals(" 12", thread.tvReplayTimes.getText().toString());

		SnsBarPostBigListAdapter replies = thread.adapter;
		// Thread 19588 shows 8 top-level replies. Child replies do not count as rows.
		assertEquals(8, replies.getCount());
		View first = replies.getView(0, null, thread.list);
		assertEquals("护肤达人", text(first, R.id.tvUserAuthor));
		// The floor label follows position: the first reply gets "沙发" and the second "板凳".
		assertEquals("沙发", text(first, R.id.tvLandlord));
		assertTrue(text(first, R.id.tvBarThreadBody).contains("护肤步骤越简单越好"));
		// One child reply shows inline, and the rest are counted in the "more" label: here one is
		// left.
		assertEquals("查看余下1条回复", text(first, R.id.txtMore));
		View child = ((ViewGroup) first.findViewById(R.id.groups)).getChildAt(0);
		assertEquals("小美", text(child, R.id.tvUserAuthor));
		View second = replies.getView(1, null, thread.list);
		assertEquals("丽娜", text(second, R.id.tvUserAuthor));
		assertEquals("板凳", text(second, R.id.tvLandlord));
	}

	@Test
	public void repliesPageByLoadMoreThePagePickerAndPullingDown() throws Exception {
		// 19589 has 12 replies: page 1 holds 10, page 2 the other 2. A finger on the screen puts it in touch mode.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		SnsBarListBigContent thread = open("19589");
		// Pages hold 10, so page 1 shows 10 of the 12 replies.
		assertEquals(10, thread.adapter.getCount());
		// Load more appends page 2 to the same adapter: 10 + 2 = 12 rows.
		thread.findViewById(R.id.load_more_footer).performClick();
		until(() -> thread.adapter.getCount() == 12);
		assertEquals("收藏了，夏天照着做！", thread.adapter.getItem(11).getBody());

		thread.rlPageSelect.performClick();
		View picker = thread.fPageSelect.getContentView().findViewById(R.id.PageIndex);
		// Aims 40 dp below the picker's middle, which moves the picker from page 1 to page 2. The
		// submit button's tag then holds the chosen page as text.
		float below = picker.getHeight() / 2f + 40 * picker.getResources().getDisplayMetrics().density;
		touch(picker, MotionEvent.ACTION_DOWN, 10, below);
		touch(picker, MotionEvent.ACTION_UP, 10, below);
		View go = thread.fPageSelect.getContentView().findViewById(R.id.ibSubmit);
		// Waits for the picker's choice to reach the submit button's tag before pressing it.
		until(() -> "2".equals(go.getTag()));
		go.performClick();
		// Jumping to a page replaces the rows with that page's 2 replies, and the thread body is
		// hidden on any page after the first.
		until(() -> thread.adapter.getCount() == 2);
		assertEquals("熬夜第二天出油特别明显，早睡最管用。", thread.adapter.getItem(0).getBody());
		assertEquals(View.GONE, thread.llThreadContent.getVisibility());

		PullDownListView pull = (PullDownListView) thread.findViewById(R.id.sreach_list);
		float d = pull.getResources().getDisplayMetrics().density;
		// The drag starts at y=10, moves 30 px, then 150 dp further down before release. A pull
		// this long refreshes back to page 1, with its 10 rows and the thread body shown again.
		touch(pull, MotionEvent.ACTION_DOWN, 50, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 50, 40);
		touch(pull, MotionEvent.ACTION_MOVE, 50, 40 + 150 * d);
		touch(pull, MotionEvent.ACTION_UP, 50, 40 + 150 * d);
		until(() -> thread.adapter.getCount() == 10);
		assertEquals("吸油纸真的是油皮救星。", thread.adapter.getItem(0).getBody());
		assertEquals(View.VISIBLE, thread.llThreadContent.getVisibility());
	}

	@Test
	public void aReplyToTheThreadAndAReplyToAReplyShowOnTheirPage() throws Exception {
		logIn("xiaomei@mail.example", "123456");
		SnsBarListBigContent thread = open("19588");
		// Logged in, the reply control starts the compose screen with the thread id as a long
		// extra.
		thread.editPostReplay.performClick();
		Intent compose = nextStarted();
		assertEquals(19588L, compose.getLongExtra("ThreadId", 0));
		PublishedActivity post = Robolectric.buildActivity(PublishedActivity.class, compose).setup().get();
		((EditText) post.findViewById(R.id.activity_selectimg_sendcontent)).setText("谢谢大家，补充一下我的面霜清单。");
		post.findViewById(R.id.activity_selectimg_send).performClick();
		until(post::isFinishing);
		// The compose screen's result code is handed back by hand, and on it the thread screen
		// reloads its replies.
		shadowOf(thread).receiveResult(compose, shadowOf(post).getResultCode(), null);
		until(() -> thread.adapter.getCount() == 9);
		// The new reply comes last, at index 8.
		assertEquals("谢谢大家，补充一下我的面霜清单。", thread.adapter.getItem(8).getBody());

		// 回复 on the child reply of floor 2 (丽娜's question, answered by 小美)
		View floor2 = thread.adapter.getView(1, null, thread.list);
		((ViewGroup) floor2.findViewById(R.id.groups)).getChildAt(0).findViewById(R.id.btn_Two_Reply_Txt).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.etbarBody)).setText("药店的那款就可以");
		reply.findViewById(R.id.okBtnReply).performClick();
		// The wait also checks that the adapter is set, since the screen reloads after the reply
		// is sent.
		until(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast()) && thread.adapter != null && thread.adapter.getCount() == 9);
		// A row's child replies are kept as a JSON array string: index 0 is the earlier answer and
		// index 1 the new reply.
		JSONArray children = new JSONArray(thread.adapter.getItem(1).getTwoReply());
		// A reply to a reply is prefixed with "@", the replied-to name and a space.
		assertEquals("@小美 药店的那款就可以", children.getJSONObject(1).getString("Body"));

		// Both added replies are deleted by user 1001, so later tests see the thread's usual
		// counts.
		Cls_Bar_Post.PostDelete(1001L, String.valueOf(thread.adapter.getItem(8).getPostId()));
		Cls_Bar_Post.PostDelete(1001L, children.getJSONObject(1).getString("PostId"));
	}

	@Test
	public void aReplyThatCannotBeSentSaysSo() throws Exception {
		logIn("lina@mail.example", "lina2024");
		// Opening by "PostID" for a post that is gone leaves nothing to reply to, so sending fails
		// with a toast.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SnsBarListBigContent.class).putExtra("PostID", "99999");
		SnsBarListBigContent gone = Robolectric.buildActivity(SnsBarListBigContent.class, open).setup().get(); // a notice of a reply since deleted
		gone.editPostReplay.performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.etbarBody)).setText("还在吗？");
		reply.findViewById(R.id.okBtnReply).performClick();
		until(() -> "回复失败，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPageThatDoesNotComeClosesTheDialog() throws Exception {
		Cls_Bar_Post.BarCreate(1001L, 2L, "补水面膜推荐", "求推荐", "", "0");
		// The first thread in the user's list is taken to be the one just created.
		String id = String.valueOf(((List<BarThread>) Cls_Bar_Post.GetUserBarList(1001L, 1, 1, 1).get("data")).get(0).getThreadId());
		SnsBarListBigContent thread = open(id);
		Cls_Bar_Post.ThreadDelete(1001L, id); // meanwhile deleted
		// onRefresh is called directly, as the pull-down would call it. The page for the deleted
		// thread never comes, and the progress dialog must still close.
		thread.onRefresh(); // the pull-down
		until(() -> !thread.myProgressDialog.isShowing());
	}

	@Test
	public void allChildRepliesShowOnceEach() throws Exception {
		SnsBarListBigContent thread = open("19588");
		// "More" opens a popup with the first reply and all its children.
		thread.adapter.getView(0, null, thread.list).findViewById(R.id.txtMore).performClick();
		View popup = thread.menuWindow.getContentView();
		// Waits for four bodies, then checks that they come in this exact order with none
		// repeated.
		until(() -> texts(popup, R.id.tvBarThreadBody).size() == 4);
		assertEquals(List.of("写得很实用！敏感肌真的要少折腾，护肤步骤越简单越好。", "是的，我现在只用三样：洁面、化妆水、面霜。",
				"同意，精简之后我的脸也不怎么红了。", "面霜记得选成分简单的。"), texts(popup, R.id.tvBarThreadBody));
	}

	@Test
	public void theSectionButtonOpensTheSectionAndTheAdItsPage() throws Exception {
		SnsBarListBigContent thread = open("19588");
		// The ad row sits in twoReply. Its title opens the in-app web view with the ad's URL.
		thread.twoReply.findViewById(R.id.txtAdTitle).performClick();
		Intent ad = nextStarted();
		assertEquals(webViewActivityNoDialog.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.spa-service.example/app/bar-guide.html", ad.getStringExtra(webViewActivityNoDialog.EXTRA_WEBURL));

		// The section button opens the section list with the thread's BarSection as a parcelable
		// and finishes the thread screen.
		thread.btnBackGroup.performClick();
		Intent section = nextStarted();
		assertEquals(SnsBarList.class.getName(), section.getComponent().getClassName());
		assertEquals("敏感肌", ((BarSection) section.getParcelableExtra("Section")).getName());
		assertTrue(thread.isFinishing());
	}
}
