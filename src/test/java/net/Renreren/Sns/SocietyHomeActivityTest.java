/*
 * Robolectric tests of SocietyHomeActivity, the circle tab opened from the home screen's bottom
 * bar, and of how the circle screens look with no circle ads. The open helpers click the tab
 * button, take the tab's current activity and wait until the section grid and the first page of
 * threads are both there; other test classes reuse open and screen. The main test covers paging
 * and refresh while a load is pending, each button's target, the reload on result 101 after login,
 * and the carousel stopping when the host is destroyed. circleAds rewrites the cached home data
 * before a screen is built.
 */
package net.Renreren.Sns;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.logIn;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static net.Renreren.Sns.SnsBarListBigContentTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.UserCelebrityAndUserNewList;
import net.Renreren.UserCenter.UserMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class SocietyHomeActivityTest {

	/** The circle tab as the bottom bar opens it. */
	static SocietyHomeActivity open() throws InterruptedException {
		// A fresh home screen is built on each call, so each caller gets its own tab.
		return open(Robolectric.buildActivity(AppHomeActivity.class).setup());
	}

	static SocietyHomeActivity open(ActivityController<AppHomeActivity> host) throws InterruptedException {
		AppHomeActivity app = host.get();
		app.findViewById(R.id.sns_btn).performClick();
		SocietyHomeActivity home = (SocietyHomeActivity) app.getLocalActivityManager().getCurrentActivity();
		// itemLists must be non-empty as well as the adapter set, so the first page of threads has
		// arrived before this returns.
		until(() -> home.fAdapter != null && home.itemLists.size() > 0);
		return home;
	}

	static String screen(Intent i) {
		// Returns the class name of an intent's explicit component; an intent without a component
		// makes getComponent return null and this throws.
		return i.getComponent().getClassName();
	}

	@Test
	public void circleHomeShowsSectionsAdsAndNewestThreadsPagesAndOpensItsScreens() throws Exception {
		ActivityController<AppHomeActivity> app = Robolectric.buildActivity(AppHomeActivity.class).setup();
		SocietyHomeActivity home = open(app);
		until(() -> !home.fIsNextPage);
		home.onLoadMore();
		// A next-page load is started and a refresh asked for before it returns; the checks below
		// show one page of 10 afterwards, so nothing was appended twice.
		home.findViewById(R.id.btnMessageNotice).performClick(); // the next page is not back yet: the refresh waits for it
		until(() -> home.itemLists.size() > 0 && !home.fIsNextPage);
		// Grid count 3 is two sections plus the add-circle cell at index 2; the ad strip holds 2
		// children.
		assertEquals(3, home.fAdapter.getCount());
		assertEquals("敏感肌", home.fAdapter.getItem(0).getName());
		assertEquals("添加圈子", home.fAdapter.getItem(2).getName());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals(10, home.itemLists.size());
		// Threads come newest first: each created date is no later than the one before it.
		for (int i = 1; i < 10; i++)
			assertTrue(home.itemLists.get(i - 1).getDateCreated().compareTo(home.itemLists.get(i).getDateCreated()) >= 0);
		until(() -> !home.fIsNextPage);
		home.onLoadMore();
		home.onLoadMore(); // the next page is not back yet: this tap waits for it
		until(() -> home.itemLists.size() > 10 && !home.fIsNextPage);
		// After two load-more calls in a row the total equals the server's TotalRecords, so the
		// second call waited for the first and continued from it.
		assertEquals(Cls_Bar_Post.GetPlazaList(1, 10).get("TotalRecords"), home.itemLists.size());
		home.findViewById(R.id.btnMessageNotice).performClick();
		// A drag from y 300 up to 10 happens while the refresh is pending; once the result lands
		// exactly the first 10 rows remain.
		touch(home.list, MotionEvent.ACTION_DOWN, 50, 300); // the list is scrolled before the new page is back
		touch(home.list, MotionEvent.ACTION_MOVE, 50, 250);
		touch(home.list, MotionEvent.ACTION_MOVE, 50, 10);
		touch(home.list, MotionEvent.ACTION_UP, 50, 10);
		until(() -> home.itemLists.size() == 10);

		// Row position 2 opens item 0, so two rows come before the threads in this list.
		home.list.performItemClick(home.list.getAdapter().getView(2, null, home.list), 2, 0);
		assertEquals(String.valueOf(home.itemLists.get(0).getThreadId()), nextStarted().getStringExtra("ThreadID"));
		home.fGrid.performItemClick(null, 1, 0);
		Intent section = nextStarted();
		assertEquals(SnsBarList.class.getName(), screen(section));
		assertEquals("祛痘控油", ((BarSection) section.getParcelableExtra("Section")).getName());
		home.fGrid.performItemClick(null, 2, 0);
		assertEquals(SocietyGroupAddActivity.class.getName(), screen(nextStarted()));
		home.findViewById(R.id.btn_post_jin).performClick();
		// The essential and newest buttons open the typed list with GetSelType 4 and 5, the types
		// SnsGCNewListTest checks.
		assertEquals("4", nextStarted().getStringExtra("GetSelType"));
		home.findViewById(R.id.newest_post_line).performClick();
		assertEquals("5", nextStarted().getStringExtra("GetSelType"));
		home.findViewById(R.id.btn_mypost_show).performClick();
		assertEquals(UserCelebrityAndUserNewList.class.getName(), screen(nextStarted()));

		// The back-to-top button is forced visible and clicked; it hides itself afterwards.
		home.imageToTopBtn.setVisibility(View.VISIBLE);
		home.imageToTopBtn.performClick();
		assertEquals(View.GONE, home.imageToTopBtn.getVisibility());

		home.findViewById(R.id.btnCreatePost).performClick();
		// Logged out, create-post opens the login screen; after login, result 101 reloads the grid
		// for that account, and the same button then opens the publisher with IsPost false.
		assertEquals(UserMainActivity.class.getName(), screen(nextStarted()));
		logIn("lina@mail.example", "lina2024");
		home.onActivityResult(101, 101, null);
		until(() -> home.fAdapter.getCount() == 2); // her one circle, then 添加圈子
		assertEquals("祛痘控油", home.fAdapter.getItem(0).getName());
		home.findViewById(R.id.btnCreatePost).performClick();
		Intent post = nextStarted();
		assertEquals(PublishedActivity.class.getName(), screen(post));
		assertFalse(post.getBooleanExtra("IsPost", true));

		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		app.destroy();
		int page = pager.getCurrentItem();
		pass(5500); // the carousel stopped with the tab
		// The pager's page is read after destroy and compared after 5500 ms of passing time; an
		// automatic page flip would have moved it in that span.
		assertEquals(page, pager.getCurrentItem());
	}

	/** Sets the circle ads in the cached home data; null leaves them out. */
	static void circleAds(JSONArray ads) throws Exception {
		// Reads the cached JSON, replaces the L-tieba entry under data and saves it back;
		// org.json's put with a null value removes the key.
		JSONObject data = new JSONObject(DataBaseBLL.getInformationData("HomeData", RuntimeEnvironment.getApplication()));
		data.getJSONObject("data").put("L-tieba", ads);
		DataBaseBLL.AddInfomationData(RuntimeEnvironment.getApplication(), "HomeData", data.toString());
	}

	@Test
	public void circleHomesOpenWithNoCircleAds() throws Exception {
		// An empty ad array and a missing entry must both leave the pager with no children instead
		// of failing.
		circleAds(new JSONArray());
		SocietyHomeActivity home = open();
		assertEquals(0, ((ViewGroup) home.findViewById(R.id.viewPager)).getChildCount());
		SocietyHomeHeadActivity head = Robolectric.buildActivity(SocietyHomeHeadActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) head.findViewById(R.id.viewPager)).getChildCount());
		circleAds(null);
		head = Robolectric.buildActivity(SocietyHomeHeadActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) head.findViewById(R.id.viewPager)).getChildCount());
	}
}
