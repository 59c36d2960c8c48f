/*
 * Builds form-encoded POST requests for the home-screen endpoints, turns recommendation JSON
 * arrays into ordered string maps, and routes a recommendation's numeric type to the matching
 * screen. Each fetcher prefixes fDomain to an endpoint path, collects NameValuePairs and returns
 * HttpPost's raw string, leaving parsing to callers such as GetTJList. ViewFormData is the
 * dispatch point: it starts an activity with the path as an extra, or for type 8 hands tbID to
 * showTaokeItemDetailByItemId, which opens an item detail page through TaeSDK and reports outcomes
 * with toasts.
 */
package net.Renreren.Home;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.Renreren.BLL.HttpPostBLL;
import net.Renreren.Cms.CmsIDToContentActivity;
import net.Renreren.Cms.webViewActivityNoDialog;
import net.Renreren.Message.MessageSessionList;
import net.Renreren.Sns.SnsBarListBigContent;
import net.Renreren.UserCenter.SnsOtherUserActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Cls_Home_Post extends HttpPostBLL {
	
	public Cls_Home_Post(){
		
	}
	/**
	 * Static and shared by every request builder; each URL is this value followed by an endpoint
	 * path.
	 */
	private static String fDomain ="";
	
	public static String GetHomeAdData(String pUserId)
	{
		 String nUrl =fDomain+"/AppInterface/home/homedata.aspx";
		 ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("uid",pUserId ));
		 // The version parameter is always sent as "1", whatever the user id.
		 params.add(new BasicNameValuePair("ver", "1"));
		 return HttpPost(nUrl, params);		
	} 
	
	public static String GetDayListData(int iIndex,int pPageSize)
	{
		 String nUrl =fDomain+"/AppInterface/home/GetBarRecommend.aspx";
		 ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		 // Sent as given; HomeActivity starts at 1 and increments by one per page.
		 params.add(new BasicNameValuePair("pageindex", String.valueOf(iIndex)));
		 params.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));
		 return HttpPost(nUrl, params);		
	}
	
	public static String SetPhoneID(String pPhoneID,String pDeviceToken, String pUserId)
	{
		// Registers the device id and push token against the user id and returns the server's raw
		// reply.
		String nUrl =fDomain+"/AppInterface/Statistics.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("id", pPhoneID));
		 params.add(new BasicNameValuePair("DeviceToken", pDeviceToken));
		 params.add(new BasicNameValuePair("uid", pUserId));
		 return HttpPost(nUrl, params);	
	}
	
	//推荐
	public static ArrayList<LinkedHashMap<String, String>> GetTJList(JSONArray jsonArray) {
		// Each element becomes a LinkedHashMap so keys keep insertion order; the server keys f7
		// and f8 are renamed to follow and object.
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		// Any exception, such as a missing key, ends the loop silently, so the result keeps only
		// the maps built before it; if element 3 lacks "tjpic", three maps (elements 0 to 2) are
		// returned.
		try{
			for (int i = 0; i < jsonArray.length(); i++) {
				  JSONObject jobj = (JSONObject) jsonArray.opt(i);
	
				  LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				  map.put("type", jobj.getString("type"));
				  map.put("title", jobj.getString("title"));
				  map.put("path", jobj.getString("path"));
				  
				  map.put("userid", jobj.getString("userid"));				  
				  map.put("username", jobj.getString("username"));
				  map.put("userpath", jobj.getString("userpath")); 
				  map.put("tjpic", jobj.getString("tjpic"));
				  
				  map.put("follow", jobj.getString("f7"));
				  map.put("object", jobj.getString("f8"));
				  // Only type "2" items get the reply, view and like counts from f10 to f12; for
				  // other types those keys are absent, so lookups return null.
				  if(jobj.getString("type").equals("2")){
					  map.put("replyC", jobj.getString("f10"));
					  map.put("viewC", jobj.getString("f11"));
					  map.put("likeC", jobj.getString("f12"));
					}
				  data.add(map);
			 }
			}catch(Exception e){
			} 
			return data;
	}
	 
	public static void ViewFormData(Activity activity,String type,String path,String tbID){ 
		// type must parse as an int or a NumberFormatException reaches the caller; values with no
		// case, such as 4 or 6, do nothing.
		switch(Integer.parseInt(type)) 
		{ 
		case 1: //内部网页
			Intent mintent = new Intent(activity, webViewActivityNoDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mintent.putExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl", path);
			// setFlags then addFlags leaves the intent with both NEW_TASK and CLEAR_TOP.
			mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(mintent);
			
			break; 
		case 2: //美妆圈话题
			Intent intentT = new Intent();
			intentT.setClass(activity, SnsBarListBigContent.class);
			intentT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentT.putExtra("ThreadID", path);
			activity.startActivity(intentT);
			
			break; 
		case 3: //咨询内容
			Intent intent = new Intent();
			intent.setClass(activity, CmsIDToContentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ContentID", path);
			activity.startActivity(intent);		
			break;
		case 5: //用户主页
			Intent intentU = new Intent();
			intentU.setClass(activity, SnsOtherUserActivity.class);
			intentU.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentU.putExtra("UserId", path);
			activity.startActivity(intentU);

			break; 
		case 7: //跳转到私信
			Intent intentMessage = new Intent();
			intentMessage.setClass(activity, MessageSessionList.class);
			intentMessage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The message list takes no extra, so path is ignored for type 7.
			activity.startActivity(intentMessage);

			break; 
		case 8: //淘宝商品详情
			// For type 8, path is unused and tbID must parse as a long, otherwise Long.valueOf
			// throws before any screen opens.
			showTaokeItemDetailByItemId(Long.valueOf(tbID),activity);
			break; 
		
		} 
	}
	
	public static void showTaokeItemDetailByItemId(Long tbid,final Activity activity) {

		// Logged before the try block, so the event is counted even when the SDK call below fails.
		MobclickAgent.onEvent(activity, "BuyTypeList");
		try {
			TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
			TaokeParams taokeParams = new TaokeParams();
			
			taokeParams.pid = "YOUR_TAOKE_PID";
			taokeParams.unionId = "null";
			
			// 显示WebView方式的详情页
			TaeSDK.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				}
	
				@Override
				public void onFailure(int code, String msg) {
					// Only an order-query failure shows a toast; every other failure code is
					// silent.
					if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
						Toast.makeText(activity, "确认交易订单失败", Toast.LENGTH_SHORT).show();
					}
				}
			}, taeWebViewUiSettings, tbid, 1, null, taokeParams);
		} catch (Exception e) {
			// Any exception from building the parameters or calling the SDK is shown to the user
			// as its toString text.
			Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
		}

	}
}
