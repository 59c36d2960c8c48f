package net.Renreren.Cms;

import static net.Renreren.AppTestRunner.keepOneAd;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.tapShownAd;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.PullDownViewPagerListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Guide.GuideActivity;
import net.Renreren.Home.Cls_Home_Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class CmsArticleTest {

	Application app = RuntimeEnvironment.getApplication();

	/** The WebView's page has loaded, as the host reports it; the progress dialog then closes. */
	static void pageLoads(WebView view) throws InterruptedException {
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		pass(1500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static CmsListRowsActivity openTab() throws InterruptedException {
		CmsListRowsActivity tab = Robolectric.buildActivity(CmsListRowsActivity.class).setup().get();
		pass(1500);
		return tab;
	}

	static ListView list(CmsListRowsActivity tab) {
		return ((PullDownViewPagerListView) tab.findViewById(R.id.sreach_list)).mListView;
	}

	@Test
	public void aWebPageItemOpensInTheWebScreen() throws Exception {
		String url = "http://www.spa-service.example/app/spa-guide.html";
		Cls_Home_Post.ViewFormData(Robolectric.buildActivity(GuideActivity.class).setup().get(), "1", url, "");
		webViewActivityNoDialog web = Robolectric.buildActivity(webViewActivityNoDialog.class, nextStarted()).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		pageLoads(view);
	}

	@Test
	public void anArticleByIdOpensWithItsPageAndLikes() throws Exception {
		Intent byId = new Intent(app, CmsIDToContentActivity.class).putExtra("ContentID", "2001");
		Robolectric.buildActivity(CmsIDToContentActivity.class, byId).setup();
		Intent next = nextStarted();
		assertEquals(CmsContentActivity.class.getName(), next.getComponent().getClassName());
		CmsContentActivity article = Robolectric.buildActivity(CmsContentActivity.class, next).setup().get();
		WebView view = (WebView) article.findViewById(R.id.webView1);
		pass(500);
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals("http://www.spa-service.example/app/cms-2001.html", url);
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("<h1>夏季防晒的五个误区</h1>"));
		assertTrue(page.contains("误区一：阴天不用涂防晒"));
		assertEquals("2", ((Button) article.findViewById(R.id.like_btn)).getText().toString());
		pageLoads(view);
	}

	@Test
	public void theArticlesTabListsItsCategory() throws Exception {
		CmsListRowsActivity tab = openTab();
		CmsListAdapter rows = (CmsListAdapter) ((HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter();
		String[] titles = { "夏季防晒的五个误区", "晚间护肤的正确顺序", "补水面膜一周敷几次" };
		assertEquals(titles.length, rows.getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], rows.getData().get(i).get("Subject"));

		list(tab).performItemClick(null, 3, 0); // two headers: the pull bar and the carousel
		Intent next = nextStarted();
		assertEquals(CmsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2002", next.getStringExtra("ContentID"));
		assertEquals("http://www.spa-service.example/app/cms-2002.html", next.getStringExtra("ContentUrl"));
	}

	@Test
	public void aSingleAdShowsAndOpensItsItem() throws Exception {
		keepOneAd("L-meirongluntu", 1);
		CmsListRowsActivity tab = openTab();
		tapShownAd(tab, (ViewPager) tab.findViewById(R.id.viewPager), 3);
		Intent item = nextStarted();
		assertEquals(CmsIDToContentActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("2002", item.getStringExtra("ContentID"));
	}
}
