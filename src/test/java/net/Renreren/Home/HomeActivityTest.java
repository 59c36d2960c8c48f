/*
 * Exercises the home feed and its header. open builds the home screen and waits for its loads.
 * list, rows and footer dig the pull-down list's inner ListView, its wrapped adapter and the
 * load-more footer out of the view tree. header fetches the embedded activity with id "1" that
 * holds the ad carousel, the shortcut buttons and the weather ticker. The tests cover paging to
 * the last page and refreshing, a broken cached payload, the unread badge, the log-in gate on
 * posting, ad taps with several, one or no ads, and the carousel stopping on destroy.
 */
package net.Renreren.Home;

import static net.Renreren.AppTestRunner.keepOneAd;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.AppTestRunner.tapShownAd;
import static net.Renreren.Cms.CmsArticleTest.carouselStopsOnDestroy;
import static net.Renreren.Cms.CmsArticleTest.putAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownViewPagerListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.BuyShop.MainActivity;
import net.Renreren.Message.AdvisorySelTypeListActivity;
import net.Renreren.SkinTool.SkinWeatherMainActivity;
import net.Renreren.SkinTool.ToolListActivity;
import net.Renreren.Sns.PostSearchTagList;
import net.Renreren.Sns.PublishedActivity;
import net.Renreren.Cms.CmsIDToContentActivity;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;
import net.Renreren.UserCenter.UserMainActivity;
import net.Renreren.Cms.webViewActivityNoDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

	/**
	 * This is read once per test instance; JUnit makes a new instance for each test, so each test
	 * gets its own current application.
	 */
	Application app = RuntimeEnvironment.getApplication();

	HomeActivity open() throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		pass(1500);
		return home;
	}

	static ListView list(Activity home) {
		// mListView is read directly from the pull-down wrapper, because the ListView inside the
		// wrapper, not the wrapper itself, holds the adapter.
		return ((PullDownViewPagerListView) home.findViewById(R.id.sreach_list)).mListView;
	}

	static HomeTuiJListAdapter rows(Activity home) {
		// The list's adapter is a HeaderViewListAdapter because of the header and footer views.
		// Unwrapping it gives the feed rows only, so counts taken here leave those views out.
		return (HomeTuiJListAdapter) ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
	}

	static View footer(Activity home) {
		ListView list = list(home);
		// The last position of the header-wrapping adapter is the footer view added to the list;
		// the load-more control is looked up inside it.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_footer);
	}

	static void loadMore(Activity home) throws InterruptedException {
		footer(home).performClick();
		pass(1500);
	}

	static Activity header(HomeActivity home) {
		return home.getLocalActivityManager().getActivity("1");
	}

	@Test
	public void feedShowsCachedHomeDataThenPagesUntilTheLastPage() throws Exception {
		HomeActivity home = open();
		assertEquals(4, rows(home).getCount());
		assertEquals("春季敏感肌护理心得分享", rows(home).getItem(0).get("title"));
		assertEquals(View.VISIBLE, footer(home).getVisibility());

		// Traced counts: 4 rows from cached data, 14 after the first page (10 more), then 17 after
		// the second (3 more), at which point the footer hides.
		loadMore(home);
		assertEquals(14, rows(home).getCount());
		assertEquals("敏感肌修护小课堂", rows(home).getItem(5).get("title"));
		assertEquals(View.VISIBLE, footer(home).getVisibility());
		loadMore(home);
		assertEquals(17, rows(home).getCount());
		assertEquals("美容按摩仪", rows(home).getItem(16).get("title"));
		assertEquals(View.GONE, footer(home).getVisibility());

		// onRefresh is called directly, as a pull would. It resets the list to one fresh page of
		// 10 rows rather than adding to the 17.
		home.onRefresh();
		pass(1500);
		assertEquals(10, rows(home).getCount());
		assertEquals("春季敏感肌护理心得分享", rows(home).getItem(0).get("title"));
	}

	@Test
	public void brokenHomeDataShowsTheNoNetworkPanel() throws Exception {
		// A payload whose data object is empty is stored before the screen opens. The cached home
		// data is then unusable, so the content is hidden and the no-network panel shows with some
		// text.
		DataBaseBLL.AddInfomationData(app, "HomeData", "{\"data\":{}}");
		HomeActivity home = open();
		assertEquals(View.GONE, home.findViewById(R.id.homeRl).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlIsNoNet).getVisibility());
		assertTrue(((TextView) home.findViewById(R.id.text_des)).getText().length() > 0);
	}

	@Test
	public void unreadBadgeShowsOnlyAboveZero() throws Exception {
		assertEquals(View.GONE, open().findViewById(R.id.llMessNotice).getVisibility());
		// The first screen, opened with no count stored, shows no badge. A second screen is opened
		// after storing 3, so the count is in place when it is built.
		SnsUserInfoBLL.SetM(app, 3);
		HomeActivity home = open();
		assertEquals(View.VISIBLE, home.findViewById(R.id.llMessNotice).getVisibility());
		assertEquals("3", ((TextView) home.findViewById(R.id.llMessNotice_cart_num)).getText().toString());
	}

	@Test
	public void createPostAsksALoggedOutUserToLogIn() throws Exception {
		HomeActivity home = open();
		home.findViewById(R.id.btnCreatePost).performClick();
		assertEquals(UserMainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Stores the user returned by the login call as the current account without going through
		// the login screen, then taps again on the same screen.
		SnsUserInfoBLL.SetUserObject(app, (User) Cls_User_Post.LoginUser("xiaomei@mail.example", "123456").get("data"));
		home.findViewById(R.id.btnCreatePost).performClick();
		Intent post = nextStarted();
		assertEquals(PublishedActivity.class.getName(), post.getComponent().getClassName());
		// The default of true makes this check that the extra is really set to false.
		assertFalse(post.getBooleanExtra("IsPost", true));
	}

	@Test
	public void headerAdOpensItsItemAndShortcutsOpenTheirScreens() throws Exception {
		HomeActivity home = open();
		tapShownAd(home, (ViewPager) header(home).findViewById(R.id.viewPager), 0);
		assertEquals(webViewActivityNoDialog.class.getName(), nextStarted().getComponent().getClassName());

		int[] buttons = { R.id.btnWeibo, R.id.btnLiShiTJ, R.id.btnSPA, R.id.txt_show_cz, R.id.btnWenDa };
		// buttons and screens are parallel arrays: each index pairs a header shortcut with the
		// screen it must start.
		Class<?>[] screens = { MainActivity.class, AdvisorySelTypeListActivity.class, ToolListActivity.class,
				SkinWeatherMainActivity.class, PostSearchTagList.class };
		for (int i = 0; i < buttons.length; i++) {
			header(home).findViewById(buttons[i]).performClick();
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void aSingleAdShowsAndOpensItsItem() throws Exception {
		// With the slot limited to one ad, the shown ad is expected to open article 2001 through
		// the ID-to-content screen.
		keepOneAd("L-shouyeluntu", 1);
		HomeActivity home = open();
		tapShownAd(home, (ViewPager) header(home).findViewById(R.id.viewPager), 3);
		Intent item = nextStarted();
		assertEquals(CmsIDToContentActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("2001", item.getStringExtra("ContentID"));
	}

	@Test
	public void theCarouselStopsWhenHomeClosesAndNoAdsShowNoPage() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		pass(1500);
		// The helper gets the controller rather than the activity, so it can drive the screen
		// through to destroy.
		carouselStopsOnDestroy(home, (ViewPager) header(home.get()).findViewById(R.id.viewPager));

		// With an empty ad array stored for the slot, the screen must still open, the tap must
		// pass without a crash, and the feed must keep its 4 cached rows.
		putAds("L-shouyeluntu", new JSONArray());
		HomeActivity empty = open();
		tapShownAd(empty, (ViewPager) header(empty).findViewById(R.id.viewPager), 2);
		assertEquals(4, rows(empty).getCount());
	}

	@Test
	public void weatherTickerShowsTheTipsOfTheCityJustFetched() throws Exception {
		HomeActivity home = open();
		// The city is stored by the weather fetch that opening the screen sets off, and the ticker
		// shows that city's tip.
		assertEquals("北京", DataBaseBLL.getInformationData("CityName", app));
		assertEquals("紫外线较强，出门请涂擦SPF20以上的防晒护肤品",
				((TextView) header(home).findViewById(R.id.mutil_text_layout)).getText().toString());
	}
}
