/*
 * Fetches text over HTTP GET from the fGetDataUrl prefix plus a given path, and turns a JSON array
 * of blog articles into a list of ordered string maps. Unlike Cls_Cms_Post.loadFromUrl, it
 * prefixes the URL and does not strip BOM characters.
 */
package net.Renreren.Cms;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取CMS系列JSON数据的工具类
 * 
 * 
 */
public class CmsBaseDataActivity {

	/**
	 * Json数据地址
	 */
	static String fGetDataUrl = "";

	/**
	 * 从网络中取数据
	 * 
	 * @param url
	 *            网址
	 * @return
	 */
	public static String loadFromUrl(String url) {
		// 首先创建HttpClient
		HttpClient clientTest = new DefaultHttpClient();
		String json = "";
		try {
			// 此处返回的是一个json格式的字符串

			HttpGet request = new HttpGet(fGetDataUrl + url);

			HttpResponse response;
			response = clientTest.execute(request);
			// The body is read as UTF-8 and then URL-decoded; any failure, including a stray "%",
			// is caught and leaves "" as the result.
			json = URLDecoder.decode(
					EntityUtils.toString(response.getEntity(), "UTF8"),
					"UTF8");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return json;
	}

	/**
	 * 取得CMS列表,在前台初始化数据
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> GetCmsList(
			JSONArray jsonArray) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			// The length is read once, at the start of the loop.
			for (int i = 0, iCount = jsonArray.length(); i < iCount; i++) {
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

				// All 15 keys are required; the first missing one throws, ends the loop, and
				// returns only the rows built before it.
				map.put("ThreadId", jobj.getString("ThreadId"));
				map.put("Subject", jobj.getString("Subject"));
				map.put("FeaturedImage", jobj.getString("FeaturedImage"));
				map.put("Summary", jobj.getString("Summary"));
				map.put("HitTimes", jobj.getString("HitTimes"));
				map.put("SupportCount", jobj.getString("SupportCount"));
				map.put("PrevThreadId", jobj.getString("PrevThreadId"));
				map.put("NextThreadId", jobj.getString("NextThreadId"));
				map.put("DateCreated", jobj.getString("DateCreated"));
				map.put("IsEssential", jobj.getString("IsEssential"));
				map.put("IsSticky", jobj.getString("IsSticky"));
				map.put("TagNames", jobj.getString("TagNames"));
				map.put("path", jobj.getString("path"));
				map.put("IsSubscribed", jobj.getString("IsSubscribed"));
				map.put("IsAttitude", jobj.getString("IsAttitude"));

				// LinkedHashMap keeps the keys in the order they were put.
				data.add(map);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return data;
	}

}
