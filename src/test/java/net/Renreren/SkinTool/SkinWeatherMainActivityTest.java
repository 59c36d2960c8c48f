package net.Renreren.SkinTool;

import static net.Renreren.AppTestRunner.until;
import static net.Renreren.AppTestRunner.nextStarted;
import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.ScrollerNumberPicker;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.Sns.SnsBarListBigContent;
import net.Renreren.SqlDb.DataBaseBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SkinWeatherMainActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String row(SkinWeatherMainActivity w, int i, int id) {
		return text(w.skinWInexListAdapter.getView(i, null, w.listWeatherIndexS), id);
	}

	/** The device's geocoder: it knows the city at Shanghai's centre and no other. */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> found = new ArrayList<Address>();
			if (lat == 31.23 && lng == 121.47) {
				found.add(new Address(Locale.CHINA));
				found.get(0).setLocality("上海市");
			}
			return found;
		}
	}

	@Test
	public void showsBeijingThenThePickedCity() throws Exception {
		SkinWeatherMainActivity w = Robolectric.buildActivity(SkinWeatherMainActivity.class).setup().get();
		until(() -> w.skinWInexListAdapter != null);
		assertEquals("北京", text(w.getWindow().getDecorView(), R.id.city));
		assertEquals("晴 12℃~26℃", text(w.headView, R.id.tl_wheathr_wd_txt));
		assertEquals("湿度：28%", text(w.headView, R.id.tl_wheathr_sd_txt));
		assertEquals("紫外线：强", text(w.headView, R.id.tl_wheathr_zwx_txt));
		assertEquals(3, w.skinWInexListAdapter.getCount());
		assertEquals("干燥指数", row(w, 1, R.id.txt_top_zs_name));
		assertEquals("空气干燥，请选用滋润保湿型的霜类化妆品。", row(w, 1, R.id.tool_weather_index_des));
		assertEquals("北京", DataBaseBLL.getInformationData("CityName", app));
		assertEquals("晴", Cls_Skin_Tool.GetWeatherJsonToHashMap(DataBaseBLL.getInformationData("WeatherInfo", app)).get("f1"));

		w.findViewById(R.id.city).performClick();
		assertTrue(w.pwMyPopWindow.isShowing());
		View picker = w.pwMyPopWindow.getContentView();
		((ScrollerNumberPicker) picker.findViewById(R.id.province)).setDefault(4); // 广东
		((ScrollerNumberPicker) picker.findViewById(R.id.city)).setDefault(1); // 深圳
		pass(100);
		picker.findViewById(R.id.btnSelect).performClick();
		until(() -> text(w.getWindow().getDecorView(), R.id.city).equals("深圳"));
		assertFalse(w.pwMyPopWindow.isShowing());
		assertEquals("深圳", text(w.getWindow().getDecorView(), R.id.city));
		assertEquals("多云 23℃~29℃", text(w.headView, R.id.tl_wheathr_wd_txt));
		assertEquals(1, w.skinWInexListAdapter.getCount());
		assertEquals("紫外线中等，涂擦SPF12-15的防晒护肤品即可。", row(w, 0, R.id.tool_weather_index_des));
		assertEquals("深圳", DataBaseBLL.getInformationData("CityName", app));
		assertEquals("多云", Cls_Skin_Tool.GetWeatherJsonToHashMap(DataBaseBLL.getInformationData("WeatherInfo", app)).get("f1"));
	}

	@Test
	@Config(shadows = ShanghaiGeocoder.class)
	public void theReportedLocationsCityWithTipsToCopyHelpAndShare() throws Exception {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		ActivityController<SkinWeatherMainActivity> screen = Robolectric.buildActivity(SkinWeatherMainActivity.class).setup();
		SkinWeatherMainActivity w = screen.get();
		until(() -> w.skinWInexListAdapter != null);
		assertEquals("上海市", text(w.getWindow().getDecorView(), R.id.city));
		assertEquals("多云 18℃~24℃", text(w.headView, R.id.tl_wheathr_wd_txt));
		assertEquals("上海市", DataBaseBLL.getInformationData("CityName", app));

		w.listWeatherIndexS.performItemClick(null, 2, 2); // the header takes position 0
		assertEquals("湿度较大，请选用清爽的中性保湿型化妆品", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		w.skinWInexListAdapter.getView(1, null, w.listWeatherIndexS).findViewById(R.id.txt_top_help).performClick();
		Intent help = nextStarted();
		assertEquals(SnsBarListBigContent.class.getName(), help.getComponent().getClassName());
		assertEquals("19588", help.getStringExtra("ThreadID"));

		w.findViewById(R.id.btn_share).performClick();
		Intent share = nextStarted();
		assertEquals(UmengShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://www.spa-service.example/app/skin-weather.html", share.getStringExtra("contentUrl"));
		assertEquals("体验护肤提醒工具，每天让你美美哒！http://www.spa-service.example/app/skin-weather.html", share.getStringExtra("strContent"));

		assertEquals(1, device.getLocationUpdateListeners().size());
		screen.pause().stop().destroy(); // the screen left
		assertTrue(device.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aStoredCityIsUsedAndAnUnknownOneIsReported() throws Exception {
		DataBaseBLL.AddInfomationData(app, "CityName", "拉萨"); // else the location (none here: 北京) is used
		SkinWeatherMainActivity w = Robolectric.buildActivity(SkinWeatherMainActivity.class).setup().get();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("拉萨", text(w.getWindow().getDecorView(), R.id.city));
		assertEquals("未读取到拉萨的天气数据，请稍候尝试！", ShadowToast.getTextOfLatestToast());
		assertNull(w.skinWInexListAdapter);
	}
}
