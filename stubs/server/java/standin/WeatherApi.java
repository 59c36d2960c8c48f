// Part of the stand-in for the app's backend, which can't be had: weather and skin-care indexes per city.
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Cities from data/weather.json, each {weatherinfo:{f0..f7}, zss:[{f0..f4}]}; the client strips a trailing 市. */
final class WeatherApi {
	static final Map<String, Object> CITIES = new LinkedHashMap<>();
	static String fShareUrl = "";

	private WeatherApi() {
	}

	@SuppressWarnings("unchecked")
	static void register() throws IOException {
		Map<String, Object> seed = (Map<String, Object>) Json.read(StandInServer.data("weather.json"));
		CITIES.clear();
		CITIES.putAll((Map<String, Object>) seed.get("cities"));
		fShareUrl = (String) seed.get("url");
		StandInServer.on("/AppInterface/Weather/getWeather.aspx", WeatherApi::weather);
	}

	/** An unknown or empty city is code 0, which the client reports as no weather data. */
	private static String weather(Form f) {
		String city = f.twice("name").trim();
		Object data = CITIES.get(city);
		if (data == null)
			return Json.write(Json.obj("msg", city.isEmpty() ? "没有城市名称" : "没有" + city + "的天气数据", "code", 0, "url", ""));
		return Json.write(Json.obj("msg", "", "code", 1, "url", fShareUrl, "data", data));
	}
}
