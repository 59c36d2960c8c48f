/*
 * Drives the articles tab, the article screen and the plain web screen against the backend the
 * runner starts, with Robolectric shadows standing in for page loading, clipboard and popups.
 * Helpers reach the ListView inside PullDownListView, unwrap its header adapter, tap the load-more
 * footer, and pull the list down with synthetic touches. They also follow started intents into
 * built screens and rewrite ad slots in the cached HomeData before a tab reads it. After each tap
 * the tests wait with AppTestRunner.pass, because loads, likes and collects finish on worker
 * threads and post back to the main looper.
 */
package net.Renreren.Cms;

import static net.Renreren.AppTestRunner.keepOneAd;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.tapShownAd;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.UserMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CmsArticleTest {

	/**
	 * An article's page is PAGE, then its ContentID, then .html: article 2003 gives PAGE +
	 * "2003.html", which also serves as ContentUrl and ShareUrl.
	 */
	static final String PAGE = "http://www.spa-service.example/app/cms-";
	Application app = RuntimeEnvironment.getApplication();

	/** The WebView's page has loaded, as the host reports it; the progress dialog then closes. */
	static void pageLoads(WebView view) throws InterruptedException {
		// The dialog must still be showing. Robolectric's WebView loads nothing, so onPageFinished
		// is called here by hand with the last loaded address, then 1.5 s pass for the dialog to
		// close.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		pass(1500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The tab loads its first page off the main thread; 1.5 s let it arrive before rows are read.
	 */
	static CmsListRowsActivity openTab() throws InterruptedException {
		CmsListRowsActivity tab = Robolectric.buildActivity(CmsListRowsActivity.class).setup().get();
		pass(1500);
		return tab;
	}

	static ListView list(Activity screen) {
		// PullDownListView keeps its list in mListView; taps and adapters are reached through it.
		return ((PullDownListView) screen.findViewById(R.id.sreach_list)).mListView;
	}

	/** The rows the list shows, without its pull bar, header and footer. */
	static CmsListAdapter rows(Activity screen) {
		// Indexes here are data rows. Item-click positions on the list count the pull bar and the
		// carousel first, so list position 3 is data row 1.
		return (CmsListAdapter) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
	}

	static String row(Activity screen, int i, String key) {
		return rows(screen).getData().get(i).get(key);
	}

	static View footer(Activity screen) {
		ListView list = list(screen);
		// The footer is the last position of the wrapped list adapter; getView with no view to
		// reuse returns it, and load_more_footer is found inside.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load_more_footer);
	}

	/** A finger drags the list down (it first scrolls to its top, then pulls) and lets go. */
	static void pullDown(Activity screen) throws InterruptedException {
		View v = screen.findViewById(R.id.sreach_list);
		long t = SystemClock.uptimeMillis();
		// Touches go from 20 down to 440 in four moves, 50 ms apart, and end at 440, a 420-pixel
		// drag; the 3 s pass lets the list reload its first page.
		int[] ys = { 20, 80, 200, 320, 440, 440 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		pass(3000);
	}

	/** The screen a tap on the list's row at position opened, built and shown. */
	static CmsContentActivity openRow(Activity screen, int position) throws InterruptedException {
		// Only the position is given (no view, id 0). Robolectric records the started intent but
		// shows nothing, so the screen is built from it here.
		list(screen).performItemClick(null, position, 0);
		CmsContentActivity article = Robolectric.buildActivity(CmsContentActivity.class, nextStarted()).setup().get();
		pass(500);
		return article;
	}

	static int icon(CmsContentActivity article, int button) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; its shadow tells which
		// resource it came from.
		return shadowOf(((Button) article.findViewById(button)).getCompoundDrawables()[2]).getCreatedFromResId();
	}

	static String tap(Activity screen, int id) {
		// The text is read after the click, so for the like button it is the count the tap left,
		// e.g. "1".
		screen.findViewById(id).performClick();
		return ((Button) screen.findViewById(id)).getText().toString();
	}

	/** Opens the "more" menu with the button and picks the item at position. */
	static void pickMore(Activity screen, int button, int position) {
		screen.findViewById(button).performClick();
		// The menu is the latest popup window's list. In these tests, position 0 opens the page in
		// a browser and 1 copies its address; 2 reloads the article, or shares from the web
		// screen.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.customer_popuplist);
		items.performItemClick(null, position, 0);
	}

	/** Puts these ads (null: no slot at all) in one carousel slot of the cached HomeData. */
	public static void putAds(String slot, JSONArray ads) throws JSONException {
		JSONObject home = new JSONObject(DataBaseBLL.getInformationData("HomeData", RuntimeEnvironment.getApplication()));
		// org.json's put with a null value removes the key, so null leaves the slot out, while an
		// empty array keeps the slot with no ads.
		home.getJSONObject("data").put(slot, ads);
		DataBaseBLL.AddInfomationData(RuntimeEnvironment.getApplication(), "HomeData", home.toString());
	}

	/** The carousel moves no more once its screen is closed. */
	public static void carouselStopsOnDestroy(ActivityController<? extends Activity> screen, ViewPager pager) throws InterruptedException {
		// The screen goes through pause, stop and destroy in lifecycle order. 5.5 s is past the
		// carousel's 5 s step, so a timer left running would change the page.
		screen.pause().stop().destroy();
		int shown = pager.getCurrentItem();
		pass(5500);
		assertEquals(shown, pager.getCurrentItem());
	}

	String clip() {
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void theArticlesTabPagesAdsAndArticlesAndRefreshes() throws Exception {
		CmsListRowsActivity tab = openTab();
		String[] titles = { "夏季防晒的五个误区", "晚间护肤的正确顺序", "春季SPA特惠", "补水面膜一周敷几次", "敏感肌的日常护理",
				"换季护肤要注意什么", "眼霜该从几岁开始用", "去角质多久一次合适" };
		// The first page has 5 rows, with the ad at data row 2, marked by isad.
		assertEquals(5, rows(tab).getCount());
		assertEquals("1", row(tab, 2, "isad"));
		// One footer tap loads the rest, 8 rows in all; nothing more is left to fetch, so the
		// footer hides.
		footer(tab).performClick();
		pass(1500);
		assertEquals(titles.length, rows(tab).getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], row(tab, i, i == 2 ? "title" : "Subject"));
		assertEquals(View.GONE, footer(tab).getVisibility());
		// Pulling down reloads the first page alone, 5 rows, and shows the footer again.
		pullDown(tab);
		assertEquals(5, rows(tab).getCount());
		assertEquals(View.VISIBLE, footer(tab).getVisibility());

		list(tab).performItemClick(null, 4, 0); // two headers: the pull bar and the carousel
		Intent ad = nextStarted();
		// List position 4 is data row 2, the ad, which opens the web screen on its link.
		assertEquals(webViewActivityNoDialog.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.spa-service.example/app/spa-guide.html", ad.getStringExtra(webViewActivityNoDialog.EXTRA_WEBURL));
		list(tab).performItemClick(null, 3, 0);
		Intent next = nextStarted();
		assertEquals(CmsContentActivity.class.getName(), next.getComponent().getClassName());
		// Each extra comes as text from data row 1, article 2002, with the like and collect flags
		// as False or True.
		String[][] extras = { { "ContentID", "2002" }, { "ContentName", "晚间护肤的正确顺序" }, { "ContentUrl", PAGE + "2002.html" },
				{ "ShareUrl", PAGE + "2002.html" }, { "ContentLikeCount", "1" }, { "ContentLike", "False" },
				{ "ContentCollect", "False" }, { "ContentTagNames", "护肤，保湿" }, { "ContentSummary", "卸妆、洁面、爽肤水、精华、眼霜、面霜，一步都不能乱。" } };
		for (String[] e : extras)
			assertEquals(e[0], e[1], next.getStringExtra(e[0]));
	}

	@Test
	public void aTabWithoutAdsShowsItsArticles() throws Exception {
		putAds("L-meirongluntu", null);
		// With the slot removed, the tab still lists its 5 rows.
		assertEquals(5, rows(openTab()).getCount());
		putAds("L-meirongluntu", new JSONArray());
		CmsListRowsActivity tab = openTab();
		// With an empty slot the carousel has no page, so tapping after two draws opens nothing
		// and the rows stay as they were.
		tapShownAd(tab, (ViewPager) tab.findViewById(R.id.viewPager), 2);
		assertEquals(5, rows(tab).getCount());
	}

	@Test
	public void aSecondLoadMoreTapBeforeTheNextPageIsBackAddsNothingTwiceAndTheCarouselStopsWithTheTab() throws Exception {
		// With an empty keytype the tab pages through all the articles, with ads from
		// L-meirongluntu.
		Intent all = new Intent(app, CmsListRowsActivity.class).putExtra("keytype", "").putExtra("keyheader", "L-meirongluntu");
		ActivityController<CmsListRowsActivity> tab = Robolectric.buildActivity(CmsListRowsActivity.class, all).setup();
		pass(1500);
		footer(tab.get()).performClick();
		// This second tap comes before the page from the first is back; it must not add that page
		// again.
		footer(tab.get()).performClick();
		pass(1500);
		// One more page, loaded after the wait, reaches the end.
		footer(tab.get()).performClick();
		pass(1500);
		assertEquals(14, rows(tab.get()).getCount()); // all 13 articles and the ad
		assertEquals(View.GONE, footer(tab.get()).getVisibility());
		carouselStopsOnDestroy(tab, (ViewPager) tab.get().findViewById(R.id.viewPager));
	}

	@Test
	public void aSingleAdShowsAndOpensItsItem() throws Exception {
		// Only the ad at index 1 is kept, so the carousel's single page is tapped after three
		// draws; it opens article 2002 by id.
		keepOneAd("L-meirongluntu", 1);
		CmsListRowsActivity tab = openTab();
		tapShownAd(tab, (ViewPager) tab.findViewById(R.id.viewPager), 3);
		Intent item = nextStarted();
		assertEquals(CmsIDToContentActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("2002", item.getStringExtra("ContentID"));
	}

	@Test
	public void anArticleLikesOnceTogglesCollectSharesAndOpensItsLinks() throws Exception {
		// A user is stored first, so like and collect act at once.
		logIn("lina@mail.example", "lina2024");
		// List position 5 is data row 3, article 2003.
		CmsContentActivity article = openRow(openTab(), 5);
		WebView view = (WebView) article.findViewById(R.id.webView1);
		assertEquals(PAGE + "2003.html", shadowOf(view).getLastLoadedUrl());
		pageLoads(view);

		// Before the first like the icon is content_like_btn_press and after it content_like_btn;
		// a second tap leaves the count at 1.
		assertEquals(R.drawable.content_like_btn_press, icon(article, R.id.like_btn));
		assertEquals("1", tap(article, R.id.like_btn));
		assertEquals(R.drawable.content_like_btn, icon(article, R.id.like_btn));
		assertEquals("1", tap(article, R.id.like_btn));
		// Each collect tap flips the icon and shows the matching toast.
		tap(article, R.id.collect_btn);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mf_collect_press, icon(article, R.id.collect_btn));
		tap(article, R.id.collect_btn);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mf_collect_normal, icon(article, R.id.collect_btn));

		tap(article, R.id.share_btn);
		Intent share = nextStarted();
		assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("日志分享", share.getStringExtra("contentService"));
		// The share text is the summary followed by the page address.
		assertEquals("面膜不是敷得越多越好，一周两到三次最合适。" + PAGE + "2003.html", share.getStringExtra("strContent"));
		assertEquals(PAGE + "2003.html", share.getStringExtra("contentUrl"));

		pickMore(article, R.id.more_btn, 0);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(PAGE + "2003.html", browser.getDataString());
		pickMore(article, R.id.more_btn, 1);
		assertEquals(PAGE + "2003.html", clip());
		pickMore(article, R.id.more_btn, 2);
		assertEquals(1, shadowOf(view).getReloadInvocations());

		String link = "http://www.spa-service.example/app/sun-guide.html";
		// A link inside the article is not loaded in place: the client returns true, closes the
		// article and opens the web screen on the link.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		assertTrue(article.isFinishing());
		Intent web = nextStarted();
		assertEquals(webViewActivityNoDialog.class.getName(), web.getComponent().getClassName());
		assertEquals(link, web.getStringExtra(webViewActivityNoDialog.EXTRA_WEBURL));

		// Reopening the tab reads the backend again: SupportCount 1 and IsAttitude True keep the
		// like, and IsSubscribed False reflects the collect that was undone.
		HashMap<String, String> shown = rows(openTab()).getData().get(3); // the like counted once, for lina
		assertEquals("2003", shown.get("ThreadId"));
		assertEquals("1", shown.get("SupportCount"));
		assertEquals("True", shown.get("IsAttitude"));
		assertEquals("False", shown.get("IsSubscribed"));
	}

	@Test
	public void loggedOutLikeAndCollectAskToLogInThenActForThatUser() throws Exception {
		// List position 6 is data row 4, article 2010, opened with no user stored.
		CmsContentActivity article = openRow(openTab(), 6);
		assertEquals("2010", article.getIntent().getStringExtra("ContentID"));
		Intent login = null;
		// With no user, each button starts the login screen instead of acting, and the like count
		// stays 0.
		for (int button : new int[] { R.id.like_btn, R.id.collect_btn }) {
			tap(article, button);
			login = nextStarted();
			assertEquals(UserMainActivity.class.getName(), login.getComponent().getClassName());
		}
		assertEquals("0", ((Button) article.findViewById(R.id.like_btn)).getText().toString());
		logIn("10002@qq.com", "qq10002");
		// receiveResult hands back the login's result with request code 101 and no data, as if the
		// login screen had returned; the buttons then act for the stored user.
		shadowOf(article).receiveResult(login, 101, null);
		assertEquals("1", tap(article, R.id.like_btn));
		tap(article, R.id.collect_btn);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// Both flags come back True from the backend for article 2010.
		HashMap<String, String> shown = rows(openTab()).getData().get(4);
		assertEquals("2010", shown.get("ThreadId"));
		assertEquals("True", shown.get("IsAttitude"));
		assertEquals("True", shown.get("IsSubscribed"));
		tap(article, R.id.collect_btn); // gives the collection back
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anArticleByIdOpensWithItsPageAndLikes() throws Exception {
		// The by-id screen fetches article 2001 and forwards to the article screen with its
		// extras.
		Intent byId = new Intent(app, CmsIDToContentActivity.class).putExtra("ContentID", "2001");
		Robolectric.buildActivity(CmsIDToContentActivity.class, byId).setup();
		Intent next = nextStarted();
		assertEquals(CmsContentActivity.class.getName(), next.getComponent().getClassName());
		CmsContentActivity article = Robolectric.buildActivity(CmsContentActivity.class, next).setup().get();
		WebView view = (WebView) article.findViewById(R.id.webView1);
		pass(500);
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals(PAGE + "2001.html", url);
		// The page address really serves the article: it is fetched over HTTP here, and its
		// heading and body text are checked.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("<h1>夏季防晒的五个误区</h1>"));
		assertTrue(page.contains("误区一：阴天不用涂防晒"));
		// The like button already shows the count fetched for 2001 before the page finishes.
		assertEquals("2", ((Button) article.findViewById(R.id.like_btn)).getText().toString());
		pageLoads(view);
	}

	@Test
	public void theWebScreenGoesBackAndForthReloadsSharesAndCloses() throws Exception {
		String url = "http://www.spa-service.example/app/spa-guide.html", link = "http://www.spa-service.example/app/sun-guide.html";
		Intent open = new Intent(app, webViewActivityNoDialog.class).putExtra(webViewActivityNoDialog.EXTRA_WEBURL, url);
		webViewActivityNoDialog web = Robolectric.buildActivity(webViewActivityNoDialog.class, open).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		pageLoads(view);
		// The WebView's history is pushed by hand, leaving the link as the current entry.
		shadowOf(view).pushEntryToHistory(url); // the host's history: the page, then a link followed in it
		shadowOf(view).pushEntryToHistory(link);

		// Back moves back in the history and reports the key as handled.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(url, view.getUrl());
		// downbutton moves forward in the history, upbutton back.
		web.findViewById(R.id.downbutton).performClick();
		assertEquals(link, view.getUrl());
		web.findViewById(R.id.upbutton).performClick();
		assertEquals(url, view.getUrl());
		web.findViewById(R.id.refreshbutton).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());

		// On the web screen, item 0 opens the browser, 1 copies the address, and 2 shares under
		// the shopping-share service name, with a fixed lead-in before the address.
		pickMore(web, R.id.btnmore, 0);
		assertEquals(url, nextStarted().getDataString());
		pickMore(web, R.id.btnmore, 1);
		assertEquals(url, clip());
		pickMore(web, R.id.btnmore, 2);
		Intent share = nextStarted();
		assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("购物分享", share.getStringExtra("contentService"));
		assertEquals("亲，我通过美肤手机客户端分享给你一个链接：" + url, share.getStringExtra("strContent"));
		assertEquals(url, share.getStringExtra("contentUrl"));

		web.findViewById(R.id.upbutton).performClick(); // no page left behind: it closes
		assertTrue(web.isFinishing());
	}
}
