/*
 * Tests how an item is routed by its type code: ViewFormData starts the screen chosen by the type
 * and passes the path as that screen's extra. open calls it with the same string as both path
 * arguments. It returns the next started activity, or null when none was started. Codes 1, 2, 3, 5
 * and 7 open screens, while 8 starts nothing and shows no toast, and 4 and 6 start nothing. A push
 * handed to the app's home screen opens its thread straight away.
 */
package net.Renreren.Home;

import static net.Renreren.AppTestRunner.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.Renreren.AppTestRunner;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.Cms.CmsIDToContentActivity;
import net.Renreren.Cms.webViewActivityNoDialog;
import net.Renreren.Guide.GuideActivity;
import net.Renreren.Message.MessageSessionList;
import net.Renreren.Sns.SnsBarListBigContent;
import net.Renreren.UserCenter.SnsOtherUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ViewFormDataTest {

	static Intent open(Activity from, String type, String path) {
		// path is passed twice, so both of the last two parameters get the same value.
		Cls_Home_Post.ViewFormData(from, type, path, path);
		// getNextStartedActivity removes the intent it returns, so each call sees only what the
		// latest ViewFormData call started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void eachItemTypeOpensItsScreen() {
		Activity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent web = open(from, "1", "http://www.spa-service.example/app/spa-guide.html");
		assertEquals(webViewActivityNoDialog.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.spa-service.example/app/spa-guide.html",
				web.getStringExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl"));
		assertEquals("19588", open(from, "2", "19588").getStringExtra("ThreadID"));
		Intent article = open(from, "3", "2001");
		assertEquals(CmsIDToContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("2001", article.getStringExtra("ContentID"));
		Intent user = open(from, "5", "1002");
		assertEquals(SnsOtherUserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("1002", user.getStringExtra("UserId"));
		// Code 7 needs no path, so an empty string is enough.
		assertEquals(MessageSessionList.class.getName(), open(from, "7", "").getComponent().getClassName());
	}

	@Test
	public void taobaoItemNeverReportsAPaymentAndOtherTypesDoNothing() {
		Activity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertNull(open(from, "8", "520113458801"));
		// No toast appears either, so code 8 shows no message at all.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(open(from, "4", "1"));
		assertNull(open(from, "6", "1"));
	}

	@Test
	public void pushItemOpensWhenHomeStarts() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class)
				.putExtra("TSType", "2").putExtra("TSPath", "19588");
		Robolectric.buildActivity(AppHomeActivity.class, push).setup();
		Intent thread = nextStarted();
		assertEquals(SnsBarListBigContent.class.getName(), thread.getComponent().getClassName());
		assertEquals("19588", thread.getStringExtra("ThreadID"));
	}
}
