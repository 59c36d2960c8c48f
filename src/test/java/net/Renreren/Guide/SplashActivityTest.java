/*
 * Covers the launch path: the first start of the splash screen goes to the guide, while a later
 * start goes home and forwards any push extras. The first test depends on its order of builds: the
 * first build sets the first-run flag to false, so the second build counts as a later run. The
 * other tests tap the cover image, which opens a browser link, and move the guide to its page at
 * index 2, whose start button leads home.
 */
package net.Renreren.Guide;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

	@Test
	public void firstRunOpensTheGuideThenLaterRunsGoHomeWithThePushItem() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The first run also asks the launcher for a home-screen shortcut, which is sent as a
		// broadcast rather than an activity start.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		// Reading with a default of true means this passes only if the splash actually wrote
		// false.
		assertFalse(app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		assertTrue(DataBaseBLL.getInformationData("HomeData", app).contains("温和氨基酸洁面乳"));

		Intent push = new Intent(app, SplashActivity.class).putExtra("TSType", "2").putExtra("TSPath", "19588");
		Robolectric.buildActivity(SplashActivity.class, push).setup();
		Intent home = nextStarted();
		assertEquals(AppHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("2", home.getStringExtra("TSType"));
		assertEquals("19588", home.getStringExtra("TSPath"));
	}

	@Test
	public void coverAdTapOpensItsLink() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The wait comes before the tap, so the screen has had time to set up the cover image
		// before it is clicked.
		pass(1500);
		splash.findViewById(R.id.imageLoad).performClick();
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.spa-service.example/app/spa-guide.html", link.getDataString());
	}

	@Test
	public void guideEndsOnTheHomeScreen() throws Exception {
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		pass(300);
		guide.findViewById(R.id.iv_start_weibo).performClick();
		assertEquals(AppHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
