package net.Renreren.BeautySPA;

import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import net.Renreren.AppTestRunner;
import net.Renreren.Cms.CmsListRowsActivity;
import net.Renreren.Sns.SnsBarListBigContent;
import net.Renreren.Sns.SocietyHomeActivity;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.SnsUserMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppHomeTabsTest {

	@Test
	public void eachBottomButtonShowsItsTab() throws Exception {
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		int[] buttons = { R.id.sns_btn, R.id.cms_btn, R.id.user_btn };
		Class<?>[] screens = { SocietyHomeActivity.class, CmsListRowsActivity.class, SnsUserMainActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			pass(2000);
			Activity tab = home.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], tab.getClass());
			assertSame(tab.getWindow().getDecorView(), ((ViewGroup) home.findViewById(R.id.app_home_main)).getChildAt(0));
			assertTrue(home.findViewById(buttons[i]).isSelected());
		}
	}

	@Test
	public void aSingleCircleAdShowsAndOpensItsThread() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject data = new JSONObject(DataBaseBLL.getInformationData("HomeData", app));
		JSONArray ads = data.getJSONObject("data").getJSONArray("L-tieba");
		data.getJSONObject("data").put("L-tieba", new JSONArray().put(ads.get(0)));
		DataBaseBLL.AddInfomationData(app, "HomeData", data.toString());

		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		home.findViewById(R.id.sns_btn).performClick();
		pass(1000);
		for (int i = 0; i < 2; i++) { // the pager scrolls to its first page while drawn; Robolectric doesn't draw by itself
			home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
			pass(300);
		}
		ViewPager pager = (ViewPager) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				pager.getChildAt(i).performClick();
		Intent thread = nextStarted();
		assertEquals(SnsBarListBigContent.class.getName(), thread.getComponent().getClassName());
		assertEquals(ads.getJSONObject(0).getString("path"), thread.getStringExtra("ThreadID"));
	}
}
