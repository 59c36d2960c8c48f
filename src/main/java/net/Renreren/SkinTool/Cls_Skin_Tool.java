/*
 * Requests weather data for a city and parses the JSON reply into maps. GetWeatherJsonStr cleans
 * the city name, URL-encodes it and posts it as the "name" parameter through HttpPost, returning
 * the raw reply. GetWeatherJsonToHashMap turns that reply into a map of status fields. On success
 * it adds eight weather strings and a list of index entries.
 */
package net.Renreren.SkinTool;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.HttpPostBLL;
import net.Renreren.Sns.BarThread;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cls_Skin_Tool extends HttpPostBLL  {
	/**
	 * Prefixed to the endpoint path to form the request URL.
	 */
	private static String fDomain = "";
	
	/**
	 * 根据城市名称获取当前天气
	 * @param strCityName
	 * @param strCode
	 * */
	public static String GetWeatherJsonStr(
			 String strCityName, String strCode){
		//接口地址
		String nUrl = fDomain + "/AppInterface/Weather/getWeather.aspx";
		//处理名称（北京市变为北京）
		if(strCityName.length()>0&&strCityName.substring(strCityName.length()-1, strCityName.length()).equals("市"))
		{
			// Only one trailing character is removed, so a name that is just "市" becomes empty.
			strCityName = strCityName.substring(0, strCityName.length()-1);
		}
		//接口参数
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", URLEncoder(strCityName)));
		
		//返回天气数据
		return HttpPost(nUrl, params);
    }
	
	/**
	 * Public entry point that delegates to the private parser.
	 */
	public static HashMap GetWeatherJsonToHashMap(
			String pJson){	
		return JsonToWeather(pJson);
    }
	
	/**
	 * 解析返回数据
	 * @param pJson
	 */
	private static HashMap JsonToWeather(String pJson) {
		// Untyped map holding mixed value types: msg and url as strings, code as Integer, f0 to f7
		// as strings, zss as a list of maps, and data as a list.
		HashMap nResult= new HashMap();
		try {
			JSONObject nJsonObject = new JSONObject(pJson);
			// getString and getInt throw JSONException on a missing key. Parsing then stops, and
			// only the keys stored so far are returned.
			nResult.put("msg",nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			nResult.put("url",nJsonObject.getString("url"));
			ArrayList<BarThread> nThreads = new ArrayList<BarThread>();	
			// The f0 to f7 and zss keys are added only when code is 1; any other code leaves just
			// msg, code, url and data.
			if (nJsonObject.getInt("code") == 1) {
				JSONObject nDataObject = nJsonObject.getJSONObject("data");
				JSONObject nWeatherObject = nDataObject.getJSONObject("weatherinfo");
				nResult.put("f0",nWeatherObject.getString("f0"));
				nResult.put("f1",nWeatherObject.getString("f1"));
				nResult.put("f2",nWeatherObject.getString("f2"));
				nResult.put("f3",nWeatherObject.getString("f3"));
				nResult.put("f4",nWeatherObject.getString("f4"));
				nResult.put("f5",nWeatherObject.getString("f5"));
				nResult.put("f6",nWeatherObject.getString("f6"));
				nResult.put("f7",nWeatherObject.getString("f7"));
				nResult.put("zss",GetWeatherIndexList(nDataObject));
			}
			nResult.put("data",nThreads);
			
		} catch (JSONException e) {
			// Invalid JSON is caught here, so the caller gets an empty or partial map rather than
			// an exception.
			Log.e("JsonToWeather对象时报错", e.getMessage());
		}		
		return nResult;
	}

	/**
	 * Reads the "zss" array from the given data object. Each element's f0 to f4 are renamed to
	 * weatherType, weatherName, weatherDes, weatherImage and weatherPostID, kept in that order by
	 * LinkedHashMap.
	 */
	public static ArrayList<LinkedHashMap<String,String>> GetWeatherIndexList(JSONObject jobj){
		LinkedHashMap<String,String> map;	
		ArrayList<LinkedHashMap<String,String>> data = new ArrayList<LinkedHashMap<String,String>>();
			 try {     
				 JSONObject jsonObject;
				 JSONArray nJsonArray = jobj.getJSONArray("zss");
			    	for(int i=0;i<nJsonArray.length();i++){  
			    		map = new LinkedHashMap<String,String>();
		    			// An element that is not a JSON object or lacks a key throws here. The
		    			// exception is caught below, so entries parsed before it are still
		    			// returned.
		    			jsonObject = (JSONObject)nJsonArray.opt(i);	
		    			
		    			map.put("weatherType", jsonObject.getString("f0"));
		    			map.put("weatherName",  jsonObject.getString("f1"));			    					    		
		    			map.put("weatherDes", jsonObject.getString("f2"));
		    			map.put("weatherImage",  jsonObject.getString("f3"));
		    			map.put("weatherPostID",  jsonObject.getString("f4"));	
		    			data.add(map);
			    	}
			    } catch (Exception e1) {  
			        e1.printStackTrace();  
			    }  
			 return data;

	}

}
