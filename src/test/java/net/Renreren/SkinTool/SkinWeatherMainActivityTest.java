package net.Renreren.SkinTool;

import static net.Renreren.AppTestRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import net.Renreren.AppTestRunner;
import net.Renreren.BLL.ScrollerNumberPicker;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SkinWeatherMainActivityTest {

	Application app = RuntimeEnvironment.getApplication();

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String row(SkinWeatherMainActivity w, int i, int id) {
		return text(w.skinWInexListAdapter.getView(i, null, w.listWeatherIndexS), id);
	}

	@Test
	public void showsBeijingThenThePickedCity() throws Exception {
		SkinWeatherMainActivity w = Robolectric.buildActivity(SkinWeatherMainActivity.class).setup().get();
		pass(1500);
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
		pass(1500);
		assertFalse(w.pwMyPopWindow.isShowing());
		assertEquals("深圳", text(w.getWindow().getDecorView(), R.id.city));
		assertEquals("多云 23℃~29℃", text(w.headView, R.id.tl_wheathr_wd_txt));
		assertEquals(1, w.skinWInexListAdapter.getCount());
		assertEquals("紫外线中等，涂擦SPF12-15的防晒护肤品即可。", row(w, 0, R.id.tool_weather_index_des));
		assertEquals("深圳", DataBaseBLL.getInformationData("CityName", app));
		assertEquals("多云", Cls_Skin_Tool.GetWeatherJsonToHashMap(DataBaseBLL.getInformationData("WeatherInfo", app)).get("f1"));
	}
}
