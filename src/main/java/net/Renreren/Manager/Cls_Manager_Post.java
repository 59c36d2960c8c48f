/*
 * Sends moderation and reaction actions to a server as form posts. Each static method joins the
 * shared fDomain prefix with a fixed endpoint path, packs the caller's ids into name/value pairs
 * and passes them to the inherited HttpPost. No method returns or inspects the reply, so a caller
 * cannot tell from here whether an action succeeded.
 */
package net.Renreren.Manager;

import java.util.ArrayList;
import java.util.List;

import net.Renreren.BLL.HttpPostBLL;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Cls_Manager_Post extends HttpPostBLL {

	/**
	 * Prefix joined to every endpoint path; with its starting empty value the URL is the path
	 * alone.
	 */
	private static String fDomain = "";

	/**
	 * 点赞
	 */
	public static void SetPostZanCount(String pUserId, String pThreadId) {

		String nUrl = fDomain
				+ "/applications/bar/BarInterface/SetThreadViews.aspx";//点赞
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("threadid", pThreadId));
		// Whatever HttpPost returns is dropped, so this method reports nothing back to its caller.
		HttpPost(nUrl, params);

	}

	/**
	 * 推荐，沙发
	 */
	public static void SetPostRecommend(String pUserId, String pThreadId) {

		String nUrl = fDomain
				+ "/applications/bar/BarInterface/SetThreadRecommend.aspx";//设置沙发
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", pUserId));
				params.add(new BasicNameValuePair("threadid", pThreadId));
				HttpPost(nUrl, params);
	}

	/**
	 * 置顶
	 */
	public static void SetPostTop(String pUserId, String pThreadId) {

		String nUrl = fDomain + "/applications/bar/BarInterface/SetSticky.aspx";//置顶
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("threadid", pThreadId));
		HttpPost(nUrl, params);
	}

	/**
	 * 精华
	 */
	public static void SetPostEssence(String pUserId, String pThreadId) {

		String nUrl = fDomain + "/applications/bar/BarInterface/SetEssential.aspx";//精华
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("threadid", pThreadId));
		HttpPost(nUrl, params);
	}

	/**
	 * 微博点赞
	 */
	public static void SetWeiBoZanCount(String pUserId, String pItemId) {

		String nUrl = fDomain
				+ "/applications/Microblog/MicroBlogInterface/SetMicroblogPraise.aspx";//微博点赞
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike the thread actions, this one sends the target under "itemid" rather than
		// "threadid".
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("itemid", pItemId));
		HttpPost(nUrl, params);
	}

	/**
	 * 封号
	 */
	public static void SetUserBanned(String pUserId, String pCurrentuId) {

		String nUrl = fDomain
				+ "/AppInterface/User/BanUser.aspx";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		// The second parameter goes out as "currentuid", beside the target user in "uid".
		params.add(new BasicNameValuePair("currentuid", pCurrentuId));
		// The ban length is always the fixed text "7"; callers cannot choose another value.
		params.add(new BasicNameValuePair("day", "7"));
		HttpPost(nUrl, params);
	}

	/**
	 * 禁言
	 */
	public static void SetUserControl(String pUserId, String pCurrentuId) {

		String nUrl = fDomain
				+ "/AppInterface/User/ModeratedUser.aspx";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		params.add(new BasicNameValuePair("currentuid", pCurrentuId));
		HttpPost(nUrl, params);
	}


	/**
	 * 设置用户的点吧状态
	 */
	public static void SetUserBarStatue(String pUserId, String pCurrentuId) {

		String nUrl = fDomain
				+ "/applications/bar/BarInterface/SetUserBarStatue.aspx";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", pUserId));
		// The second id is sent under "cuid", not the "currentuid" key that the ban and mute calls
		// use.
		params.add(new BasicNameValuePair("cuid", pCurrentuId));
		HttpPost(nUrl, params);
	}

}
