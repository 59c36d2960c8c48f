package net.Renreren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServer;

/**
 * Runs the app under Robolectric with the backend stand-in up. The legacy org.apache.http API is
 * served whole by httpclient 4.5.14: android-all's leftover copies of it are not loaded.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		StandInServer.ensureStarted();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}

	/** Lets the app's worker threads and the main looper run for the given time. */
	public static void pass(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Lets the app run until done holds, failing after 30 s. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			pass(100);
		if (!done.getAsBoolean())
			throw new AssertionError("the screen did not get there in 30 s");
	}

	/** Logs in as the seeded user with this email, stored as the login screen stores it. */
	public static void logIn(String email, String pwd) {
		SnsUserInfoBLL.SetUserObject(RuntimeEnvironment.getApplication(), (User) Cls_User_Post.LoginUser(email, pwd).get("data"));
	}

	/** The next screen the app started, waiting up to 30 s for it. */
	public static Intent nextStarted() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
			pass(100);
		}
		throw new AssertionError("no next screen was started");
	}

	/** Keeps only the ad at index of one carousel slot in the cached HomeData. */
	public static void keepOneAd(String slot, int index) throws JSONException {
		JSONObject home = new JSONObject(DataBaseBLL.getInformationData("HomeData", RuntimeEnvironment.getApplication()));
		JSONArray ads = home.getJSONObject("data").getJSONArray(slot);
		home.getJSONObject("data").put(slot, new JSONArray().put(ads.get(index)));
		DataBaseBLL.AddInfomationData(RuntimeEnvironment.getApplication(), "HomeData", home.toString());
	}

	/**
	 * Lets a carousel move on for about draws * 2.6 s (it does every 5 s; Robolectric draws only when
	 * asked), then taps the page shown.
	 */
	public static void tapShownAd(Activity window, ViewPager pager, int draws) throws InterruptedException {
		for (int i = 0; i < draws; i++) {
			window.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
			pass(2600);
		}
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				pager.getChildAt(i).performClick();
	}
}
