package net.Renreren.WeiBoShow;

import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.WeiBoShow.WeiBoListTest.REFUSED;
import static net.Renreren.WeiBoShow.WeiBoListTest.ids;
import static net.Renreren.WeiBoShow.WeiBoListTest.list;
import static net.Renreren.WeiBoShow.WeiBoListTest.network;
import static net.Renreren.WeiBoShow.WeiBoListTest.pullDown;
import static net.Renreren.WeiBoShow.WeiBoListTest.row;
import static net.Renreren.WeiBoShow.WeiBoListTest.text;
import static net.Renreren.WeiBoShow.WeiBoListTest.weiBoMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.net.ProxySelector;
import java.util.List;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.PicSelect.ShowListImageView;
import net.Renreren.Sns.SnsBarListBigContent;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.SnsOtherUserActivity;
import net.Renreren.UserCenter.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class WeiBoRowTest {

	/**
	 * Context that the photo test uses to store the image-load setting in the app's database.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** The microblog as the site-wide list gives it to the user now. */
	static WeiBoThread fetched(long uid, long id) {
		// The list is read again through the app's own client call instead of from the row, so the
		// asserts check what the backend kept, not only what the row drew.
		for (Object t : (List<?>) Cls_WeiBo_Post.GetWeiBoList(uid, 1, 20).get("data"))
			if (((WeiBoThread) t).getWeiBoId() == id)
				return (WeiBoThread) t;
		// A missing id fails the test here rather than returning null and failing later with a
		// NullPointerException.
		throw new AssertionError("no microblog " + id);
	}

	@Test
	public void likeShareFollowAvatarAndThePromotedRow() throws Exception {
		logIn("lina@mail.example", "lina2024");
		WeiBoList latest = list(weiBoMain(), "one");
		View row = row(latest, 3008);
		// The count is read before the tap so the check is relative: if the row shows 5, both the
		// row and the fetched microblog must then give "6".
		int likes = Integer.parseInt(text(row, R.id.like_btn));
		row.findViewById(R.id.like_ll).performClick();
		assertEquals(String.valueOf(likes + 1), text(row, R.id.like_btn));
		assertEquals(String.valueOf(likes + 1), fetched(1003, 3008).getWBLikeCount());

		row.findViewById(R.id.share_btn).performClick();
		Intent share = nextStarted();
		assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
		// The share screen must get the service name, the microblog text and its share page on the
		// app host, all as extras.
		assertEquals("微博分享", share.getStringExtra("contentService"));
		assertEquals("油皮夏天一定要做好清洁，但不要过度清洁。", share.getStringExtra("strContent"));
		assertEquals("http://www.app-host.example/applications/Microblog/MicroBlogInterface/share.aspx?id=3008", share.getStringExtra("contentUrl"));

		// The unfollowed label has a space between its two characters; a tap must turn it to "已关注"
		// and the fetched WBIsFollow to 1.
		assertEquals("关 注", text(row, R.id.tvFollow));
		row.findViewById(R.id.tvFollow).performClick();
		assertEquals("已关注", text(row, R.id.tvFollow));
		assertEquals(1, fetched(1003, 3008).getWBIsFollow());
		// Cancels the follow of author 1002 by user 1003 straight through the client call, since
		// the row is not tapped back.
		Cls_User_Post.SetCancelFollow("1003", "1002");

		row.findViewById(R.id.user_photo).performClick();
		Intent user = nextStarted();
		assertEquals(SnsOtherUserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("1002", user.getStringExtra("UserId"));

		// Walks to the first item whose WBType is "1"; with none, get runs past the end and
		// throws.
		int ad = 0;
		while (!latest.itemLists.get(ad).getWBType().equals("1"))
			ad++;
		// The view is built straight from the adapter with no view to reuse, because the promoted
		// item's position is known here but not its id.
		View promoted = latest.adapter.getView(ad, null, latest.list);
		assertEquals("推广", text(promoted, R.id.title));
		// The promoted row hides its bottom line.
		assertEquals(View.GONE, promoted.findViewById(R.id.lineBottom).getVisibility());
		promoted.findViewById(R.id.wb_body_rel).performClick();
		Intent thread = nextStarted();
		assertEquals(SnsBarListBigContent.class.getName(), thread.getComponent().getClassName());
		// A tap on the promoted body opens forum thread 19588, not the microblog screen.
		assertEquals("19588", thread.getStringExtra("ThreadID"));
	}

	@Test
	public void aFavouriteTogglesAndShowsUnderMyFavourites() throws Exception {
		logIn("lina@mail.example", "lina2024");
		WeiBoList latest = list(weiBoMain(), "one");
		WeiBoMyMain my = Robolectric.buildActivity(WeiBoMyMain.class).setup().get();
		my.findViewById(R.id.ivMyPostButton).performClick();
		WeiBoList kept = list(my, "two");
		// My favourites start empty and show the no-data tip.
		assertEquals(0, kept.itemLists.size());
		String none = "你还没有关注任何微知识，赶快去关注吧~";
		assertEquals(none, text(kept.getWindow().getDecorView(), R.id.txt_nodata_tip));

		assertEquals("收藏", text(row(latest, 3008), R.id.comment_btn));
		row(latest, 3008).findViewById(R.id.comment_btn).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已收藏", text(row(latest, 3008), R.id.comment_btn));
		// A pull-down makes the favourites list fetch again, so it shows the change the other
		// list's tap made.
		pullDown(kept);
		assertEquals(List.of(3008L), ids(kept));
		assertEquals("", text(kept.getWindow().getDecorView(), R.id.txt_nodata_tip));

		row(latest, 3008).findViewById(R.id.comment_btn).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("收藏", text(row(latest, 3008), R.id.comment_btn));
		pullDown(kept);
		assertEquals(0, kept.itemLists.size());
		assertEquals(none, text(kept.getWindow().getDecorView(), R.id.txt_nodata_tip));
	}

	@Test
	public void aFavouriteTheNetworkDidNotTakeIsNotShownAsKept() throws Exception {
		logIn("lina@mail.example", "lina2024");
		View row = row(list(weiBoMain(), "one"), 3008);
		// network returns the ProxySelector in use before, and the finally puts it back so a
		// throwing tap cannot leave later tests refused.
		ProxySelector up = network(uri -> REFUSED);
		try {
			row.findViewById(R.id.comment_btn).performClick();
		} finally {
			ProxySelector.setDefault(up);
		}
		assertEquals("收藏失败，请稍候尝试！", ShadowToast.getTextOfLatestToast());
		// After the failure toast the label stays "收藏", so the row shows no favourite the backend
		// did not take.
		assertEquals("收藏", text(row, R.id.comment_btn));
	}

	@Test
	public void aLoggedOutUserIsSentToLogInToFavouriteFollowOrWrite() throws Exception {
		// No logIn here, so every tap below finds no user.
		ActivityGroup host = weiBoMain();
		WeiBoList latest = list(host, "one");
		View row = row(latest, 3008);
		View[] taps = { row.findViewById(R.id.comment_btn), row.findViewById(R.id.tvFollow),
				host.getLocalActivityManager().getActivity("weibo").findViewById(R.id.ibBarCreateBtn) };
		for (View tap : taps) {
			tap.performClick();
			// The favourite and follow taps, and the create button of the "weibo" activity, are
			// each read off the list activity's next result start: the log-in screen with request
			// code 100.
			ShadowActivity.IntentForResult login = shadowOf(latest).getNextStartedActivityForResult();
			assertEquals(UserMainActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(100, login.requestCode);
		}
		// Neither label changes before logging in.
		assertEquals("收藏", text(row, R.id.comment_btn));
		assertEquals("关 注", text(row, R.id.tvFollow));
	}

	static int width(ImageView view) {
		// Width 0 stands for no bitmap yet: no drawable, or one of another type.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	static void waitForWidth(ImageView view, int width) throws InterruptedException {
		// Polls up to 100 rounds of pass(100) until the width matches; the assert after it then
		// reports the width actually reached.
		for (int i = 0; i < 100 && width(view) != width; i++)
			pass(100);
		assertEquals(width, width(view));
	}

	@Test
	public void aPhotoLoadsAsTheImageSettingSaysAndATapOpensTheViewer() throws Exception {
		// Off Wi-Fi with no setting, the photo waits for a first tap.
		ImageView photo = (ImageView) row(list(weiBoMain(), "one"), 3013).findViewById(R.id.body_photo);
		pass(1000);
		// After a second of background work the photo is still 48 wide; only the tap below brings
		// it to 64.
		assertEquals(48, width(photo));
		photo.performClick();
		waitForWidth(photo, 64);
		// Once loaded, a second tap opens the viewer with a folder named from the microblog id and
		// the photo's address.
		photo.performClick();
		Intent open = nextStarted();
		assertEquals(ShowListImageView.class.getName(), open.getComponent().getClassName());
		assertEquals("/WB3013", open.getStringExtra("DirPath"));
		assertEquals("http://www.spa-service.example/images/weibo/1.png", open.getStringExtra("ImageList"));
		ShowListImageView viewer = Robolectric.buildActivity(ShowListImageView.class, open).setup().get();
		// The viewer's first page must load the same photo at 64 wide.
		waitForWidth((ImageView) ((ViewFlipper) viewer.findViewById(R.id.ViewFlipper1)).getChildAt(0), 64);

		// As the setting screen stores it, the photo loads at once.
		DataBaseBLL.AddInfomationData(app, "ImageLoadType", "下载大图(最佳效果)");
		photo = (ImageView) row(list(weiBoMain(), "one"), 3009).findViewById(R.id.body_photo);
		// With "下载大图(最佳效果)" stored, the new row puts no tag on the photo and it loads to 64 wide
		// with no tap.
		assertNull(photo.getTag());
		waitForWidth(photo, 64);
	}
}
