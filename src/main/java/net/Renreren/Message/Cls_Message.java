/*
 * Wraps the app's message endpoints. Each public method builds form parameters and posts them
 * through the inherited HttpPost to fDomain plus an endpoint path. One of four private parsers
 * then turns the JSON response into a HashMap. Callers read "code" and "msg" from that map, and
 * list calls also get a "data" ArrayList of MessageSessionObj or MessageObj. The parsers catch
 * JSONException, so a bad response yields a map with some keys missing rather than a thrown
 * exception.
 */
package net.Renreren.Message;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.HttpPostBLL;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cls_Message extends HttpPostBLL {
	/**
	 * Prefix joined to every endpoint path below; all request methods share it.
	 */
	private static String fDomain = "";

	/**
	 * 获取未读消息
	 * @param pUserId
	 * @return
	 */
	public static HashMap GetUnreadMessageCount(String pUserId) {
		String nUrl = fDomain + "/appInterface/Message/GetUnreadCount.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		// The result holds only the three counts "p", "f" and "m", never "code" or "msg".
		return JsonToResultUnreadMessageCount(HttpPost(nUrl, params));
	}
	/**
	 * 获取私信列表
	 * @param pUserId 用户ID
	 * @param pPageindex 页码
	 * @return
	 */
	public static HashMap GetMessagesSession(String pUserId, int pPageindex) {
		String nUrl = fDomain + "/appInterface/Message/ListMessagesSession.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pPageindex)));
		// "pageindex" is sent as decimal text, and "ver" is fixed at "1" on every call.
		params.add(new BasicNameValuePair("ver","1"));
		return JsonToMessageSession(HttpPost(nUrl, params));
	}
	/**
	 * 获取私信列表
	 * @param pSessionId 面对面的SessionId
	 * @param pUserId 用户ID
	 * @param pOtherUserId 私信用户的id
	 * @return
	 */
	public static HashMap GetMessages(String pSessionId, String pUserId, String pOtherUserId) {
		String nUrl = fDomain + "/appInterface/Message/ListMessages.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionid", pSessionId));
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("oid", pOtherUserId));
		// Shares JsonToMessage with GetCustomeOrAskMessages, so both return the same map shape.
		return JsonToMessage(HttpPost(nUrl, params));
	}
	/**
	 * 发送私信
	 * @param pSendUserId 发送人id
	 * @param pToUserId 接受人id
	 * @param pBody 发送的消息内容
	 * @return
	 */
	public static HashMap SendMessage(String pSendUserId, String pToUserId, String pBody){
		String nUrl = fDomain + "/appInterface/Message/CreateMessage.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tuid", String.valueOf(pToUserId)));
		params.add(new BasicNameValuePair("suid", String.valueOf(pSendUserId)));
		// Only the body passes through the inherited URLEncoder; the two ids are sent as given.
		params.add(new BasicNameValuePair("body", URLEncoder(pBody)));
		return JsonToResult(HttpPost(nUrl, params));
	}

	/**
	 * 获取客服或咨询私信
	 * @param pUserId		用户ID
	 * @param pType			私信类型
	 * @return
	 */
	public static HashMap GetCustomeOrAskMessages(String pUserId, int pType){
		String nUrl = fDomain + "/appInterface/Message/AskAndCustomerMessage.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("type", String.valueOf(pType)));
		return JsonToMessage(HttpPost(nUrl, params));
	}
	/**
	 * 获取咨询客服用户
	 * @return
	 */
	public static String GetRoleActionServiceUsers(){
		String nUrl = fDomain + "/AppInterface/User/getRoleActionUsers.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "zixunkefu"));
		// Returns the raw response text unparsed, unlike the other calls in this class.
		return HttpPost(nUrl, params);
	}
	/**
	 * 私信客服或咨询
	 * @param pUserId		用户ID
	 * @param pType			私信类型 1为私信客服 其他为咨询
	 * @param pBody			私信内容
	 * @return
	 */
	public static HashMap SendCustomeOrAskMessage(Long pUserId, int pType, String pBody){
		String nUrl ;
		// 1为私信客服 其他为咨询
		if(pType == 1)
				nUrl = fDomain + "/appInterface/Message/CustomerService.aspx";
		else nUrl = fDomain + "/appInterface/Message/AskService.aspx";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf on a null Long yields the text "null", which is then sent as the id.
		params.add(new BasicNameValuePair("id", String.valueOf(pUserId)));
		params.add(new BasicNameValuePair("body", URLEncoder(pBody)));
		return JsonToResult(HttpPost(nUrl, params));
	}

	/**
	 * Copies "msg" and then "code". If the text fails to parse, the map is empty; if only "code"
	 * is missing or not an int, "msg" is kept on its own.
	 */
	private static HashMap JsonToResult(String pJson) {
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
		} catch (JSONException e) {
		}
		return nResult;
	}
	private static HashMap JsonToResultUnreadMessageCount(String pJson) {
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			// When code is not 1 the map stays empty, so callers reading "p", "f" or "m" get null,
			// not 0.
			if (nJsonObject.getInt("code") == 1){
				JSONObject nJsonData = nJsonObject.getJSONObject("data");
				nResult.put("p", nJsonData.getInt("p"));		//私信
				nResult.put("f", nJsonData.getInt("f"));		//粉丝
				nResult.put("m", nJsonData.getInt("m"));		//通知
			}
		} catch (JSONException e) {
			// Any parse failure resets all three keys to 0, even if some counts were already put.
			nResult.put("p", 0);
			nResult.put("f", 0);
			nResult.put("m", 0);
		}
		return nResult;
	}
	/**
	 * Parses a paged session list. "msg", "code" and the three paging ints are put before the
	 * items, so a failure in any item leaves them in the map without "data". Example: if the
	 * second item lacks "Type", getString throws, the loop stops and "data" is never put.
	 */
	private static HashMap JsonToMessageSession(String pJson) {
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			nResult.put("TotalRecords", nJsonObject.getInt("TotalRecords"));
			nResult.put("PageCount", nJsonObject.getInt("PageCount"));
			nResult.put("PageIndex", nJsonObject.getInt("PageIndex"));
			// Built even when code is not 1, so a failed request still returns an empty "data"
			// list once the header fields have parsed.
			ArrayList<MessageSessionObj> nMessageSessions = new ArrayList<MessageSessionObj>();
			if (nJsonObject.getInt("code") == 1){
				JSONArray nJsonArray = nJsonObject.getJSONArray("data");
				MessageSessionObj nMessageSession;
				JSONObject nJsonItem;
				int nLength = nJsonArray.length();
				for (int i = 0; i < nLength; i++)
				{
					nJsonItem = (JSONObject) nJsonArray.opt(i);
					nMessageSession = new MessageSessionObj();
					nMessageSession.setSessionId(nJsonItem.getString("SessionId"));
					nMessageSession.setOtherUserId(nJsonItem.getString("OtherUserId"));
					nMessageSession.setBody(nJsonItem.getString("Body"));
					// getString converts JSON numbers to text, so a count such as
					// UnreadMessageCount 3 arrives as "3".
					nMessageSession.setUnreadMessageCount(nJsonItem.getString("UnreadMessageCount"));
					nMessageSession.setMessageCount(nJsonItem.getString("MessageCount"));
					nMessageSession.setLastModified(nJsonItem.getString("LastModified"));
					nMessageSession.setOtherUserAvatar(nJsonItem.getString("OtherUserAvatar"));
					nMessageSession.setOtherUserNickName(nJsonItem.getString("OtherUserNickName"));
					nMessageSession.setType(nJsonItem.getString("Type"));
					nMessageSessions.add(nMessageSession);
				}
			}
			nResult.put("data", nMessageSessions);
		} catch (JSONException e) {
			// Logs the failure and returns whatever was put before it.
			Log.e("JsonToMessageSession转MessageSession对象时报错", e.getMessage());
		}
		return nResult;
	}
	/**
	 * Same pattern as JsonToMessageSession but without paging fields. All ten item fields are
	 * required, and one missing field in any item drops the whole "data" list.
	 */
	private static HashMap JsonToMessage(String pJson) {
		HashMap nResult = new HashMap();
		JSONObject nJsonObject;
		try {
			nJsonObject = new JSONObject(pJson);
			nResult.put("msg", nJsonObject.getString("msg"));
			nResult.put("code", nJsonObject.getInt("code"));
			ArrayList<MessageObj> nMessages = new ArrayList<MessageObj>();
			if (nJsonObject.getInt("code") == 1){
				JSONArray nJsonArray = nJsonObject.getJSONArray("data");
				MessageObj nMessage;
				JSONObject nJsonItem;
				for (int i = 0; i < nJsonArray.length(); i++)
				{
					nJsonItem = (JSONObject) nJsonArray.opt(i);
					nMessage = new MessageObj();
					nMessage.setMessageId(nJsonItem.getString("MessageId"));
					nMessage.setBody(nJsonItem.getString("Body"));
					nMessage.setDateCreated(nJsonItem.getString("DateCreated"));
					nMessage.setIsRead(nJsonItem.getString("IsRead"));
					nMessage.setReceiverUserId(nJsonItem.getString("ReceiverUserId"));
					nMessage.setReceiverUserNickName(nJsonItem.getString("ReceiverUserNickName"));
					nMessage.setReceiverUserAvatar(nJsonItem.getString("ReceiverUserAvatar"));
					nMessage.setSenderUserId(nJsonItem.getString("SenderUserId"));
					nMessage.setSenderUserNickName(nJsonItem.getString("SenderUserNickName"));
					nMessage.setSenderUserAvatar(nJsonItem.getString("SenderUserAvatar"));
					nMessages.add(nMessage);
				}
			}
			nResult.put("data", nMessages);
		} catch (JSONException e) {
			Log.e("JsonToMessage转Message对象时报错", e.getMessage());
		}
		return nResult;
	}
}
