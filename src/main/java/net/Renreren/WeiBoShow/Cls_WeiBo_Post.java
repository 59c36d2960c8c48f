package net.Renreren.WeiBoShow;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.HttpPostBLL;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post form fields to the microblog endpoints and turn the JSON reply into a
 * raw HashMap. Every map has "msg" and "code"; list calls also add paging keys and "data".
 */
public class Cls_WeiBo_Post extends HttpPostBLL {

	private static String fDomain = "";

	/**
	 * 发布微博
	 * @param pUserId
	 * @param pBody
	 * @param pPicBase64
	 * @return
	 */
	public static HashMap WeiBoCreate(Long pUserId, String pBody, String pPicBase64){
		String nUrl = fDomain + "/applications/Microblog/MicroBlogInterface/CreateMicroBlog.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf on a null pUserId yields the text "null", which is posted as the uid.
		params.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		// "body" and "pic" pass through URLEncoder before posting, while "uid" goes as plain text.
		params.add(new BasicNameValuePair("body", URLEncoder(pBody)));
		params.add(new BasicNameValuePair("pic", URLEncoder(pPicBase64)));

		return JsonToResult(HttpPost(nUrl, params));
	}

	/**
	 * 获取微博列表
	 * @param pUserId
	 * @param pPageIndex
	 * @param pPageSize
	 * @return
	 */
	public static HashMap GetWeiBoList(Long pUserId, int pPageIndex, int pPageSize){
		return JsonToWeiBoData(GetWeiBoJson(pUserId, pPageIndex, pPageSize));
	}

	/**
	 * 获取微博Json
	 * @param pUserId
	 * @param pPageIndex
	 * @param pPageSize
	 * @return
	 */
	public static String GetWeiBoJson(Long pUserId, int pPageIndex, int pPageSize){
		String nUrl = fDomain + "/applications/Microblog/MicroBlogInterface/getMicroBlog.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));
		// Only this list request sends "ver"; the other list calls post the same paging fields
		// without it.
		params.add(new BasicNameValuePair("ver", "1"));

		return HttpPost(nUrl, params);
	}

	/**
	 * 获取我发布的微博列表
	 * @param pUserId
	 * @param pPageIndex
	 * @param pPageSize
	 * @return
	 */
	public static HashMap GetMyWeiBoList(Long pUserId, int pPageIndex, int pPageSize){
		String nUrl = fDomain + "/applications/Microblog/MicroBlogInterface/Mine.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));

		return JsonToWeiBoData(HttpPost(nUrl, params));
	}

	/**
	 * 获取指定用户发布的微博列表
	 * @param pUserId
	 * @param pPageIndex
	 * @param pPageSize
	 * @return
	 */
	public static HashMap GetOtherWeiBoList(Long pUserId, int pPageIndex, int pPageSize) {
		String nUrl = fDomain + "/applications/Microblog/MicroBlogInterface/getOtherMicroBlog.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pPageSize)));

		return JsonToWeiBoData(HttpPost(nUrl, params));
	}

	/**
	 * 获取我收藏的微博
	 * @param pUserId
	 * @param pPageIndex
	 * @return
	 */
	public static HashMap GetMyCollectWeiBoList(Long pUserId, int pPageIndex, int pPageSize){
		String nUrl = fDomain + "/applications/Microblog/MicroBlogInterface/MyFavorites.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pPageIndex)));

		return JsonToWeiBoData(HttpPost(nUrl, params));
	}

	/**
	 * 收藏微博
	 * @param pUserId
	 * @param pWeiBoId
	 * @return
	 */
	public static HashMap SetWeiBoCellect(Long pUserId, String pWeiBoId){
		String nUrl = fDomain + "/applications/Microblog/MicroBlogInterface/MicroBlogFavorite.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(pUserId)));
		params.add(new BasicNameValuePair("itemid", pWeiBoId));

		return JsonToResult(HttpPost(nUrl, params));
	}

	/**
	 * 给微博点赞
	 * @param pWeiBoId
	 * @return
	 */
	public static HashMap SetZanWeiBo(String pWeiBoId){
		String nUrl = fDomain + "/applications/Microblog/MicroBlogInterface/MicroBlogPraise.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("itemid", pWeiBoId));

		return JsonToResult(HttpPost(nUrl, params));
	}

	/**
	 * Any parse failure, including a missing "msg" or "code", returns a map with code 0 and msg
	 * set to the exception text, so callers always find both keys and see the failure.
	 */
	private static HashMap JsonToResult(String pJson){
		HashMap nResult = new HashMap();

		try{
			JSONObject nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
		} catch(JSONException e){
			nResult.put("msg", e.toString());
			nResult.put("code", 0);
		}

		return nResult;
	}

	/**
	 * Json转WeiBoData
	 * @param pJson
	 * @return
	 */
	public static HashMap JsonToWeiBoData(String pJson){
		// Keys are filled in order, so a JSON error leaves a partial map. If "PageCount" is
		// missing, only msg, code and TotalRecords are set, and "data" is absent.
		HashMap nResult = new HashMap();

		try{
			JSONObject nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			nResult.put("TotalRecords", nJsonObject.getInt("TotalRecords"));
			nResult.put("PageCount", nJsonObject.getInt("PageCount"));
			nResult.put("PageIndex", nJsonObject.getInt("PageIndex"));

			ArrayList<WeiBoThread> wbThreads = new ArrayList<WeiBoThread>();
			// Items are read only when code is 1; any other code yields an empty list under
			// "data".
			if (nJsonObject.getInt("code") == 1){	//微帖列表有数据
				JSONArray nJsonArray = nJsonObject.getJSONArray("data");
				// An item that lacks any field read below is left out, and the rest of the page
				// is kept. A non-object element throws ClassCastException, which these catches do
				// not handle.
				for (int i = 0; i < nJsonArray.length(); i++){
					try{
						JSONObject jsonObject2 = (JSONObject) nJsonArray.opt(i);
						WeiBoThread nThread = new WeiBoThread();
						// Fields come by position as f0 to f12, and f3 is never read. getString
						// turns numbers into text, so numeric ids are accepted.
						nThread.setWeiBoId(jsonObject2.getString("f0"));//微博id
						nThread.setWBBody(jsonObject2.getString("f1"));//微博文字
						nThread.setWBPhoto(jsonObject2.getString("f2"));//微博图片
						nThread.setWBDateCreated(jsonObject2.getString("f4"));//日期
						nThread.setWBUserId(jsonObject2.getString("f5"));//用户id
						nThread.setWBAuthor(jsonObject2.getString("f6"));//用户
						nThread.setWBUserAvatar(jsonObject2.getString("f7"));//用户头像
						nThread.setWBType(jsonObject2.getString("f8"));//微博类型
						nThread.setWBLikeCount(jsonObject2.getString("f9"));//赞的数量
						nThread.setWBIsCellect(jsonObject2.getString("f10"));//是否是收藏
						nThread.setWBIsFollow(jsonObject2.getString("f11"));//是否关注
						nThread.setWBTBID(jsonObject2.getString("f12"));//转帖id

						wbThreads.add(nThread);
					} catch(JSONException e){
					}
				}
			}

			nResult.put("data", wbThreads);
		} catch(JSONException e){
			Log.e("json转Section对象时报错", e.getMessage());
		}

		return nResult;
	}	
}
