/*
 * Drives the home screen's bottom bar. Its tabs are activities hosted in its LocalActivityManager,
 * with their windows placed in the app_home_main container. A second test keeps one ad in the
 * circle carousel's cached slot and follows its tap to the thread screen.
 */
package net.Renreren.BeautySPA;

import static net.Renreren.AppTestRunner.keepOneAd;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.tapShownAd;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import net.Renreren.AppTestRunner;
import net.Renreren.Cms.CmsListRowsActivity;
import net.Renreren.Sns.SnsBarListBigContent;
import net.Renreren.Sns.SocietyHomeActivity;
import net.Renreren.UserCenter.SnsUserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AppHomeTabsTest {

	@Test
	public void eachBottomButtonShowsItsTab() throws Exception {
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		int[] buttons = { R.id.sns_btn, R.id.cms_btn, R.id.user_btn };
		Class<?>[] screens = { SocietyHomeActivity.class, CmsListRowsActivity.class, SnsUserMainActivity.class };
		// buttons and screens are parallel: the button at i must bring up the tab class at i.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// Two seconds let the tab's loading threads and the main looper run before its views
			// are read.
			pass(2000);
			Activity tab = home.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], tab.getClass());
			// The tab's decor view must be the container's first child, so the tab shown is this
			// one and not an earlier one.
			assertSame(tab.getWindow().getDecorView(), ((ViewGroup) home.findViewById(R.id.app_home_main)).getChildAt(0));
			assertTrue(home.findViewById(buttons[i]).isSelected());
		}
	}

	@Test
	public void aSingleCircleAdShowsAndOpensItsThread() throws Exception {
		keepOneAd("L-tieba", 0);
		// A finger taps the bar, so the screen is in touch mode: the circle's list selects no row and
		// keeps its header (the carousel) in view.
		new Instrumentation().setInTouchMode(true);
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		home.findViewById(R.id.sns_btn).performClick();
		pass(1000);
		// The circle tab's pager lives in the hosted activity, not in home's own views.
		tapShownAd(home, (ViewPager) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.viewPager), 3);
		Intent thread = nextStarted();
		assertEquals(SnsBarListBigContent.class.getName(), thread.getComponent().getClassName());
		// 19588 is the thread of the ad kept at index 0.
		assertEquals("19588", thread.getStringExtra("ThreadID"));
	}
}
