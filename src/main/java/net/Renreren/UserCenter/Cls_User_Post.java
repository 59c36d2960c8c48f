/*
 * Builds form-encoded POST requests for user, follow, notice, customer-service and timeline server
 * endpoints, and turns some of the JSON replies into maps or User objects. Each request method
 * puts name/value pairs into a list and hands them, with fDomain plus a fixed path, to the
 * inherited HttpPost. Its reply is then returned raw, dropped, or passed to a converter here:
 * JsonToUser (which uses JsonToUserObject), JsonToResult, JsonToResultUserAvatar or
 * JsonToListCount. The JsonTo*Threads and JsonToFollowDynamic methods take a JSONArray the caller
 * has already pulled out of a raw reply. The static fDomain prefix is the only state the methods
 * share.
 */
package net.Renreren.UserCenter;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.HttpPostBLL;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理用户信息请求
 * 
 */
public class Cls_User_Post extends HttpPostBLL {
	// 域名
	private static String fDomain = "";

	/**
	 * 通过UserId获取用户信息
	 * 
	 * @param pUserId
	 *            用户ID
	 * @param pLoginUserId
	 *            当前已登录的用户ID
	 * @param pDeviceToken
	 *            用户当前设备ID
	 * @return HashMap<String, Object>
	 *         data为用户对象，msg为返回的消息，code为返回码
	 */
	public static HashMap GetUserInfo(String pUserId, String pLoginUserId, String pDeviceToken) {
		// Every endpoint URL in this class is built the same way, with fDomain as the prefix and a
		// fixed path as the rest.
		String nUrl = fDomain + "/AppInterface/User/getinfo.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The keys must match what the endpoint reads, including case, as with "loginuid" and
		// "DeviceToken" below.
		params.add(new BasicNameValuePair("uid", pUserId)); // 用户ID
		params.add(new BasicNameValuePair("loginuid", pLoginUserId)); // 登录用户ID
		params.add(new BasicNameValuePair("DeviceToken", pDeviceToken)); //当前设备标识
		// The reply string goes straight into JsonToUser, so the caller gets msg, code and data
		// keys, or fewer keys if the reply fails to parse.
		return JsonToUser(HttpPost(nUrl, params));
	}

	/**
	 * 注册用户
	 * 
	 * @param pEmail
	 *            邮箱
	 * @param pPwd
	 *            密码
	 * @return result中data为用户对象（code为1时填充）；msg为返回消息，code为返回码
	 */
	public static HashMap RegeditUser(String pEmail, String pPwd) {
		String nUrl = fDomain + "/AppInterface/User/create.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", pEmail));
		params.add(new BasicNameValuePair("pwd", pPwd));
		// This posts to the same create.aspx as RegeditUserFormThird but sends only email and pwd.
		return JsonToUser(HttpPost(nUrl, params));
	}

	/**
	 * 通过第三方账号注册用户
	 * 
	 * @param pEmail
	 *            邮箱
	 * @param pPwd
	 *            密码
	 * @param pUserName
	 *            用户名
	 * @param pNickName
	 *            昵称
	 * @param pTel
	 *            电话号码
	 * @param pSource
	 *            来源
	 * @param pAge
	 *            年龄
	 * @param pSex
	 *            性别
	 * @param pSkin
	 *            皮肤
	 * @param pAvatar
	 *            头像
	 * @param pIdentification
	 *            第三方唯一标识
	 * @param pDeviceToken
	 *            当前设备ID
	 * @return result中data为用户对象（code为1时填充）；msg为返回消息，code为返回码
	 */
	public static HashMap RegeditUserFormThird(String pEmail, String pPwd, String pUserName, String pNickName, String pTel, String pSource, int pAge, int pSex, String pSkin, String pAvatar, String pIdentification,
			String pDeviceToken) {
		// This shares create.aspx with RegeditUser; the extra fields and identification are what
		// this call adds.
		String nUrl = fDomain + "/AppInterface/User/create.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", pEmail));
		params.add(new BasicNameValuePair("pwd", pPwd));
		params.add(new BasicNameValuePair("username", pUserName));
		// Only nickname goes through URLEncoder here; every other string is added as given.
		params.add(new BasicNameValuePair("nickname", URLEncoder(pNickName)));
		params.add(new BasicNameValuePair("tel", pTel));
		params.add(new BasicNameValuePair("source", pSource));
		// The int arguments are sent as decimal text, so an age of 25 becomes "25".
		params.add(new BasicNameValuePair("age", String.valueOf(pAge)));
		params.add(new BasicNameValuePair("sex", String.valueOf(pSex)));
		params.add(new BasicNameValuePair("skin", pSkin));
		params.add(new BasicNameValuePair("avatar", pAvatar));
		params.add(new BasicNameValuePair("identification", pIdentification)); //唯一标识
		params.add(new BasicNameValuePair("DeviceToken", pDeviceToken));
		return JsonToUser(HttpPost(nUrl, params));
	}

	/**
	 * 第三方登陆验证第三方标示
	 * 
	 * @param pAccountTypeKey
	 *            第三方账号类型
	 * @param pIdentification
	 *            第三方唯一标识
	 * @return result中data为用户对象（code为1时填充）；msg为返回消息，code为返回码
	 */
	public static HashMap ThirdVerify(String pAccountTypeKey, String pIdentification) {
		String nUrl = fDomain + "/AppInterface/User/thirdverify.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountTypeKey", pAccountTypeKey)); //账号类型
		params.add(new BasicNameValuePair("identification", pIdentification)); //唯一标识
		// The reply goes through JsonToUser, so data holds a User whose fields are filled only
		// when the reply's code is 1.
		return JsonToUser(HttpPost(nUrl, params));
	}
	/**
	 * 更新用户
	 * 
	 * @param pUid
	 *            用户ID
	 * @param pNickName
	 *            昵称
	 * @param pTel
	 *            电话
	 * @param pAge
	 *            年龄
	 * @param pSex
	 *            性别
	 * @param pSkin
	 *            皮肤
	 * @param pIntroduction
	 *            签名
	 * @param pAddress
	 *            地址
	 * @param pQQ
	 *            QQ
	 * @return result中msg为返回消息，code为返回码，uid为用户ID
	 */
	public static HashMap UpdateUser(String pUid, String pNickName, String pTel, int pAge, int pSex, String pSkin, String pIntroduction, String pAddress, String pQQ) {
		String nUrl = fDomain + "/AppInterface/User/update.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUid));
		// As in registration, nickname is the only field passed through URLEncoder.
		params.add(new BasicNameValuePair("nickname", URLEncoder(pNickName)));
		params.add(new BasicNameValuePair("tel", pTel));
		params.add(new BasicNameValuePair("age", String.valueOf(pAge)));
		params.add(new BasicNameValuePair("sex", String.valueOf(pSex)));
		params.add(new BasicNameValuePair("skin", pSkin));
		params.add(new BasicNameValuePair("introduction", pIntroduction));
		params.add(new BasicNameValuePair("address", pAddress));
		params.add(new BasicNameValuePair("qq", pQQ));
		// This uses JsonToResult rather than JsonToUser, so the map carries uid read from data.uid
		// and no User object.
		return JsonToResult(HttpPost(nUrl, params));
	}

	/**
	 * 更新用户头像
	 * 
	 * @param pUid
	 *            用户ID
	 * @param pBase64String
	 *            Base64String
	 * @return result中msg为返回消息，code为返回码，Avatar为新头像
	 */
	public static HashMap UpdateAvatar(Long pUid, String pBase64String) {
		String nUrl = fDomain + "/AppInterface/User/UpdateAvatar.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf on a Long gives its decimal text, and a null pUid is sent as the text
		// "null".
		params.add(new BasicNameValuePair("uid", String.valueOf(pUid)));
		params.add(new BasicNameValuePair("base64string", pBase64String));
		// The map gets an Avatar key only when the reply contains one.
		return JsonToResultUserAvatar(HttpPost(nUrl, params));
	}

	/**
	 * 用户登录
	 * 
	 * @param pEmail
	 *            邮箱
	 * @param pPwd
	 *            密码
	 * @return result中data为用户对象(User类，code为1时填充)；msg为返回消息，code为返回码
	 */
	public static HashMap LoginUser(String pEmail, String pPwd) {
		String nUrl = fDomain + "/AppInterface/User/login.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", pEmail));
		params.add(new BasicNameValuePair("pwd", pPwd));
		return JsonToUser(HttpPost(nUrl, params));
	}

	/**
	 * 举报用户
	 */
	public static void SetImpeachUser(Long uid, Long repid, String desc) {
		String nUrl = fDomain + "/AppInterface/User/ImpeachUser.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		params.add(new BasicNameValuePair("repid", String.valueOf(repid)));
		params.add(new BasicNameValuePair("desc", desc));
		// The reply is discarded, so the caller gets no code or message back.
		HttpPost(nUrl, params);
	}

	/**
	 * 用户签到
	 * 
	 * @param pUserId
	 *            用户ID
	 * @param pBody
	 *            内容
	 * @param pPicBase64
	 *            图片Base64
	 * @return result中data为用户对象（code为1时填充）；msg为返回消息，code为返回码
	 */
	public static HashMap UserSign(String pUserId, String pBody, String pPicBase64) {
		String nUrl = fDomain + "/AppInterface/User/Sign.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		// Both body and the Base64 picture pass through URLEncoder before being added.
		params.add(new BasicNameValuePair("body", URLEncoder(pBody)));
		params.add(new BasicNameValuePair("pic", URLEncoder(pPicBase64)));
		return JsonToUser(HttpPost(nUrl, params));
	}

	/**
	 * JSON转HashMap对象(用户头像)
	 * 
	 * @param pJson
	 *            json字符串
	 * @return 对象HashMap
	 */
	private static HashMap JsonToResultUserAvatar(String pJson) {
		HashMap nResult = new HashMap();
		try {
			// If the reply is not valid JSON, or lacks msg or code, the outer catch returns
			// whatever keys were already put, possibly none.
			JSONObject nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			// Avatar is optional: a missing key is swallowed here, so msg and code are still
			// returned.
			try {
				nResult.put("Avatar", nJsonObject.getString("Avatar"));
			} catch (Exception ex) {

			}
		} catch (JSONException ex) {

		}
		return nResult;
	}

	/**
	 * JSON转HashMap对象(结果)
	 * 
	 * @param pJson
	 *            json字符串
	 * @return 对象HashMap
	 */
	private static HashMap JsonToResult(String pJson) {
		HashMap nResult = new HashMap();
		try {
			JSONObject nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			// msg and code are put first, so a reply without data.uid still yields those two keys
			// with no uid.
			nResult.put("uid", new JSONObject(pJson).getJSONObject("data").getInt("uid"));
		} catch (JSONException ex) {

		}
		return nResult;
	}

	/**
	 * JSON转HashMap对象
	 * 
	 * @param pJson
	 *            json字符串
	 * @return 对象HashMap
	 */
	private static HashMap JsonToUser(String pJson) {
		HashMap nResult = new HashMap();
		try {
			JSONObject nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			// If msg is missing the map stays empty, and if code is missing it holds only msg.
			nResult.put("code", nJsonObject.getInt("code"));
			// JsonToUserObject catches its own JSONException, so once code has parsed, data is
			// always put, even if the User is empty or only partly filled.
			User nUser = JsonToUserObject(pJson);
			nResult.put("data", nUser);
		} catch (JSONException ex) {
			// The log tag names the method so the failure can be told apart from the one logged in
			// JsonToUserObject.
			Log.e("json转对象时报错(JsonToUser)", ex.getMessage());
		}
		return nResult;
	}

	/**
	 * Parses a whole reply into a new User, reading profile fields from the nested data object
	 * only when the top-level code is 1. Any other code returns a User with no fields set. If a
	 * required field is missing, getString or getInt throws, the exception is logged, and the User
	 * keeps only the fields set before that point.
	 */
	public static User JsonToUserObject(String pJson) {
		User nUser = new User();
		try {
			JSONObject nJsonObject = new JSONObject(pJson);
			if (nJsonObject.getInt("code") == 1) {
				JSONObject nJsonObjectData = nJsonObject.getJSONObject("data");
				
				// Each required field is read in this order, so a missing "tel", for example,
				// leaves uid through nickname set and everything after it unset.
				nUser.setUid(nJsonObjectData.getString("uid"));
				
				nUser.setEmail(nJsonObjectData.getString("email"));
				nUser.setUserName(nJsonObjectData.getString("username"));
				nUser.setNickName(nJsonObjectData.getString("nickname"));
				nUser.setTel(nJsonObjectData.getString("tel"));
				nUser.setSource(nJsonObjectData.getString("source"));
				nUser.setAge(nJsonObjectData.getInt("age"));
				nUser.setSex(nJsonObjectData.getString("sex"));
				nUser.setSkin(nJsonObjectData.getString("skin"));
				nUser.setAvatar(nJsonObjectData.getString("avatar"));
				nUser.setIntroduction(nJsonObjectData.getString("introduction"));
				nUser.setAddress(nJsonObjectData.getString("address"));
				// The JSON key qq fills setContact, and on the next line msn fills setUserBuyUrl;
				// the keys and setter names differ.
				nUser.setContact(nJsonObjectData.getString("qq"));// QQ
				nUser.setUserBuyUrl(nJsonObjectData.getString("msn"));// MSN
				nUser.setExperience(nJsonObjectData.getString("experience"));
				nUser.setReputation(nJsonObjectData.getString("reputation"));
				nUser.setTrad(nJsonObjectData.getString("trad"));

				nUser.setVip(nJsonObjectData.getInt("vip"));
				nUser.setRank(nJsonObjectData.getInt("rank"));
				// The three sign-in fields are optional as a group: if signtime is absent,
				// signtimetotal and LastSignDate are skipped too, and the rest of the User is
				// still filled.
				try {
					nUser.setSigntime(nJsonObjectData.getInt("signtime"));
					nUser.setSigntimetotal(nJsonObjectData.getInt("signtimetotal"));
					nUser.setLastSignDate(nJsonObjectData.getString("LastSignDate"));
				} catch (Exception ex) {

				}
				// The full raw reply is stored on the User, not just its data object.
				nUser.setUserJson(pJson);
				// These four counts come from the top-level object, not from data, so a reply
				// missing any of them fails here after the profile fields are already set.
				nUser.setproduceListCount(nJsonObject.getString("product"));
				nUser.setweiboListCount(nJsonObject.getString("duanzi"));
				nUser.setcmsListCount(nJsonObject.getString("blog"));
				nUser.setsnsListCount(nJsonObject.getString("bar"));
			}
		} catch (JSONException ex) {
			// On failure the partly built User is still returned, never null.
			Log.e("json转对象时报错(JsonToUserObject)", ex.getMessage());
		}
		return nUser;
	}

	/**
	 * 从json中获取listcount
	 * 
	 * @param pJson
	 * @param strName
	 * @return data中strName对应的值，失败时为空字符串
	 */
	public static String JsonToListCount(String pJson, String strName) {
		// Empty is the result whenever code is not 1 or any key is missing.
		String nResult = "";
		try {
			JSONObject nJsonObject = new JSONObject(pJson);
			if (nJsonObject.getInt("code") == 1) {
				// The reply is parsed a second time to reach data; the result is the same object
				// content as nJsonObject.
				JSONObject nJsonObjectData = new JSONObject(pJson).getJSONObject("data");
				// For example, with strName "UnhandledCount" and a reply of
				// {"code":1,"data":{"UnhandledCount":"3"}}, the result is "3".
				nResult = nJsonObjectData.getString(strName);
			}
		} catch (JSONException ex) {
			Log.e("json转对象时报错", ex.getMessage());
		}
		return nResult;
	}

	/**
	 * 获取用户订阅的文章数量(我的频道)
	 * 
	 * @param uid
	 * @return
	 */
	public static String GetCmsMyListCount(Long uid) {
		String nUrl = fDomain + "/applications/Blog/BlogInterface/mysubscribedblogcount.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		// The raw reply string is returned unparsed; callers can pass it to JsonToListCount to
		// pick a count out of data.
		return HttpPost(nUrl, params);
	}

	/**
	 * 获取用户订阅论坛个数(我的论坛)
	 * 
	 * @param uid
	 * @return
	 */
	public static String GetSnsMyListCount(Long uid) {
		String nUrl = fDomain + "/applications/bar/BarInterface/getuserbarcount.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		// Like the blog count above, the raw reply is returned for the caller to parse.
		return HttpPost(nUrl, params);
	}

	// 关注用户
	public static void SetFollowUser(String uid, String followeduid) {
		String nUrl = fDomain + "/appInterface/User/FollowUser.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("followeduid", followeduid));
		// The follow result is discarded, so success or failure is not reported.
		HttpPost(nUrl, params);
	}

	// 取消关注用户
	public static void SetCancelFollow(String uid, String followeduid) {
		String nUrl = fDomain + "/appInterface/User/CancelFollow.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("followeduid", followeduid));
		// This mirrors SetFollowUser with a different path, and its reply is also discarded.
		HttpPost(nUrl, params);
	}

	/**
	 * 分页获取用户
	 * 
	 * @param pageindex
	 * @param type
	 * @return
	 */
	public static String GetPagingUsers(String pageindex, String type) {
		String nUrl = fDomain + "/AppInterface/User/GetPagingUsers.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageindex", pageindex));
		params.add(new BasicNameValuePair("type", type));
		// Both paging and type go as text; the raw JSON page is returned.
		return HttpPost(nUrl, params);
	}

	/**
	 * 获取我关注的用户列表
	 * 
	 * @param uid
	 * @param pageindex
	 */
	public static String GetFollowUserList(String uid, String pageindex) {
		String nUrl = fDomain + "/AppInterface/User/getfollowuserlist.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pageindex", pageindex));
		// pageindex is passed through as given; the raw list JSON goes to the caller, which can
		// feed its array to JsonToFollowThreads.
		return HttpPost(nUrl, params);
	}

	/**
	 * 获取我关注的用户数量
	 * 
	 * @param uid
	 * @return
	 */
	public static String GetFollowUserCount(Long uid) {
		String nUrl = fDomain + "/AppInterface/User/FollowUserCount.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		// The raw reply is returned, not the count itself.
		return HttpPost(nUrl, params);
	}

	/**
	 * 获取粉丝列表
	 * @param uid
	 * @param pageindex
	 */
	public static String ListFollowers(String uid, String pageindex) {
		String nUrl = fDomain + "/AppInterface/User/ListFollowers.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pageindex", pageindex));
		// The follower page comes back as raw JSON, in the same call shape as GetFollowUserList.
		return HttpPost(nUrl, params);
	}

	/**
	 * 获取最新粉丝数量
	 * 
	 * @param uid
	 * @return
	 */
	public static String GetNewFollowerCount(Long uid) {
		String nUrl = fDomain + "/AppInterface/User/GetNewFollowerCount.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		// The raw reply is returned for the caller to parse.
		return HttpPost(nUrl, params);
	}

	/**
	 * 将json中的我的关注列表转换成集合
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> JsonToFollowThreads(JSONArray jsonArray) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			// One map is built per array element; an empty array gives an empty list.
			int iCount = jsonArray.length();
			for (int i = 0; i < iCount; i++) {
				// The cast assumes every element is a JSON object; a non-object element throws,
				// and the outer catch stops the loop there.
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				// LinkedHashMap keeps the keys in the order they are put below.
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				// Every value is read with getString, so numeric fields such as vip, rank and age
				// are also stored as strings.
				map.put("uid", jobj.getString("uid"));
				map.put("nickname", jobj.getString("nickname"));
				map.put("avatar", jobj.getString("avatar"));
				map.put("introduction", jobj.getString("introduction"));
				map.put("experience", jobj.getString("experience"));
				map.put("sex", jobj.getString("sex"));
				map.put("reputation", jobj.getString("reputation"));
				map.put("trad", jobj.getString("trad"));
				map.put("vip", jobj.getString("vip"));
				map.put("rank", jobj.getString("rank"));
				map.put("age", jobj.getString("age"));
				data.add(map);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return data;
	}

	// --------------------------------个人中心消息部分--------------------------------

	public static String GetMyNotice(String uid, String pageindex, String status, String pAppId) {
		String nUrl = fDomain + "/appInterface/Message/Notice/ListNotices.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pageindex", pageindex));
		params.add(new BasicNameValuePair("status", status));
		// The app identifier is sent under the key "app", which the notice endpoints use to scope
		// the request.
		params.add(new BasicNameValuePair("app", pAppId));
		return HttpPost(nUrl, params);
	}

	public static void SetNoticeOk(String id) {
		String nUrl = fDomain + "/appInterface/Message/Notice/SetNoticeIsHandled.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		// This marks one notice, chosen by id, as handled; the reply is discarded.
		HttpPost(nUrl, params);
	}

	public static void SetAllNoticeOk(String id, String pAppId) {
		String nUrl = fDomain + "/appInterface/Message/Notice/ClearAllNotice.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id argument is sent under the key "uid", so it is a user id here, and every notice
		// for that user and app is cleared.
		params.add(new BasicNameValuePair("uid", id));
		params.add(new BasicNameValuePair("app", pAppId));
		HttpPost(nUrl, params);
	}

	/**
	 * JSON转值对
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> JsonToNoticeThreads(JSONArray jsonArray) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			int iCount = jsonArray.length();
			for (int i = 0; i < iCount; i++) {
				// As with the follow list, a non-object element or missing key ends the loop and
				// returns the maps built so far.
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("ApplicationId", jobj.getString("ApplicationId"));
				map.put("DateCreated", jobj.getString("DateCreated"));
				map.put("Body", jobj.getString("Body"));
				map.put("RelativeObjectId", jobj.getString("RelativeObjectId"));
				map.put("RelativeObjectName", jobj.getString("RelativeObjectName"));
				map.put("LeadingActor", jobj.getString("LeadingActor"));
				map.put("LeadingActorUserId", jobj.getString("LeadingActorUserId"));
				map.put("TypeId", jobj.getString("TypeId"));
				map.put("UserId", jobj.getString("UserId"));
				map.put("Status", jobj.getString("Status"));
				map.put("TemplateName", jobj.getString("TemplateName"));
				map.put("Owner", jobj.getString("Owner"));
				map.put("Id", jobj.getString("Id"));
				data.add(map);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return data;
	}

	// 通知数量
	public static String GetNoticeCount(Long uid) {
		String nUrl = fDomain + "/appInterface/Message/Notice/ListNoticesCount.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		// Only UnhandledCount is read from data, so a reply with code other than 1 gives "" rather
		// than "0".
		return JsonToListCount(HttpPost(nUrl, params), "UnhandledCount");
	}

	// ---------------客服---------------
	// 发送消息给客服
	public static String setSendProblemMess(Long uid, String body) {
		String nUrl = fDomain + "/appInterface/Message/CustomerService.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user id is sent under the key "id", not "uid" as in most other calls.
		params.add(new BasicNameValuePair("id", String.valueOf(uid)));
		params.add(new BasicNameValuePair("body", body));
		return HttpPost(nUrl, params);
	}

	// --------------我关注的动态----------------

	public static String getMyFollowDynamic(Long uid, String pageindex) {
		String nUrl = fDomain + "/AppInterface/User/GetMyTimeline.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		params.add(new BasicNameValuePair("pageindex", pageindex));
		// The raw timeline JSON is returned; its array can be converted with JsonToFollowDynamic.
		return HttpPost(nUrl, params);
	}

	// --------------用户自己的动态(格式同我关注的动态)----------------
	public static String getUserActivity(Long uid, String pageindex) {
		String nUrl = fDomain + "/AppInterface/User/GetUserTimeline.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		params.add(new BasicNameValuePair("pageindex", pageindex));
		// The reply uses the same shape as the followed-users timeline, so JsonToFollowDynamic
		// also applies to it.
		return HttpPost(nUrl, params);
	}

	/**
	 * JSON转值对
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<LinkedHashMap<String, String>> JsonToFollowDynamic(JSONArray jsonArray) {
		ArrayList<LinkedHashMap<String, String>> data = new ArrayList<LinkedHashMap<String, String>>();
		try {
			int iCount = jsonArray.length();
			for (int i = 0; i < iCount; i++) {
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				// The reply uses positional keys f0 to f10, which are renamed here to descriptive
				// keys in fixed order.
				map.put("fid", jobj.getString("f0")); // 动态对应的主键
				map.put("fname", jobj.getString("f1"));// 名称
				map.put("fimage", jobj.getString("f2")); // 图片
				map.put("fcomment", jobj.getString("f3")); // 对应的评论
				map.put("fcreatetime", jobj.getString("f4")); // 创建时间

				map.put("fuid", jobj.getString("f5")); // 添加人ID
				map.put("fnickname", jobj.getString("f6")); // 添加人名称
				map.put("favatar", jobj.getString("f7")); // 添加人头像
				map.put("ftype", jobj.getString("f8")); // 类型

				map.put("fview", jobj.getString("f9")); // 浏览数
				// f10 is copied as a string, like every other field, so callers compare its text
				// rather than a boolean.
				map.put("fiscollect", jobj.getString("f10")); // 是否收藏
				data.add(map);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return data;
	}

}
