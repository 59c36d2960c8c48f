/*
 * Builds form POST calls to a set of blog endpoints, fetches raw text over GET, and flattens JSON
 * arrays of blog entries into ordered string maps. Each endpoint method joins the static fDomain
 * prefix with a fixed path, packs its arguments as name-value pairs and passes them to the
 * inherited HttpPost. The Set methods discard what HttpPost returns. loadFromUrl performs a GET,
 * URL-decodes the UTF-8 body and strips BOM characters through formatString; MainActivity uses it
 * to load its item feed.
 */
package net.Renreren.Cms;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.Renreren.BLL.HttpPostBLL;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 数据
 * 
 * 
 */
public class Cls_Cms_Post extends HttpPostBLL {
	/**
	 * 服务器地址
	 */
	private static String fDomain = "";

	// ----------------------------------------------
	// CMS系统

	/**
	 * 取得CMS列表数据
	 * 
	 * @param currentuid
	 *            当前用户ID
	 * @param pageindex
	 *            当前页码
	 * @param blogkey
	 *            空值为全部，其它值为按 标签和关键词查询
	 * @param strAd
	 *            是否输出广告
	 * @return
	 */
	public static String GetCmsListData(String currentuid, String pageindex,
			String blogkey, String strAd) {
		// Every path begins with "/", so fDomain must hold scheme and host without a trailing
		// slash, or the URL gets a double slash.
		String nUrl = fDomain
				+ "/applications/Blog/BlogInterface/getbloglist.aspx";

		// POST数据处理
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The names given here are the form field names sent to the server; the same pattern
		// repeats in each endpoint method below.
		params.add(new BasicNameValuePair("currentuid", currentuid));
		params.add(new BasicNameValuePair("pageindex", pageindex));
		params.add(new BasicNameValuePair("blogkey", blogkey));
		params.add(new BasicNameValuePair("ad", strAd));

		// 提交数据
		return HttpPost(nUrl, params);
	}

	/**
	 * 根据ID取得文章内容
	 * 
	 * @param currentuid
	 * @param threadid
	 * @return
	 */
	public static String GetCmsIDData(String currentuid, String threadid) {
		String nUrl = fDomain
				+ "/applications/Blog/BlogInterface/getblogcontent.aspx";

		// POST数据处理
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("currentuid", currentuid));
		params.add(new BasicNameValuePair("threadid", threadid));

		// 提交数据
		return HttpPost(nUrl, params);
	}

	/**
	 * 我订阅的博客列表
	 * 
	 * @param uid
	 *            当前用户ID
	 * @param pageindex
	 *            当前页码
	 * @return
	 */
	public static String GetMySubscribedBlog(String uid, String pageindex) {
		String nUrl = fDomain
				+ "/applications/Blog/BlogInterface/mysubscribedblog.aspx";

		// POST数据处理
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pageindex", pageindex));

		// 提交数据
		return HttpPost(nUrl, params);
	}

	/**
	 * 按TAG查询博客文章
	 * 
	 * @param uid
	 *            当前用户ID
	 * @param pageindex
	 *            当前页码
	 * @param tagname
	 *            查询的TAG名称
	 * @return
	 */
	public static String GetBlogToTag(String uid, String pageindex,
			String tagname) {
		String nUrl = fDomain
				+ "/applications/Blog/BlogInterface/getblogtotag.aspx";

		// POST数据处理
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pageindex", pageindex));
		params.add(new BasicNameValuePair("tagname", tagname));

		// 提交数据
		return HttpPost(nUrl, params);
	}

	/**
	 * 支持或反对博客
	 * 
	 * @param uid
	 *            当前用户ID
	 * @param threadId
	 *            当前要支持或者反对的博客ID
	 */
	public static void SetAttitudeBlog(String uid, String threadId) {
		// The response is ignored, so callers cannot tell whether the vote was stored.
		String nUrl = fDomain
				+ "/applications/Blog/BlogInterface/attitudeblog.aspx";

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("threadId", threadId));

		HttpPost(nUrl, params);
	}

	/**
	 * 取得网络请求内容
	 * 
	 * @param url
	 * @return
	 */
	public static String loadFromUrl(String url) {
		// 首先创建HttpClient
		HttpClient clientTest = new DefaultHttpClient();
		// Starting from "" means a failed request yields "" rather than null.
		String result = "";
		try {
			// 此处返回的是一个json格式的字符串
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			response = clientTest.execute(request);
			// URLDecoder turns "+" into a space and %XX into bytes, so a body "a+b%2C" becomes "a
			// b,"; a stray "%" makes it throw, which is caught below and leaves "".
			result = URLDecoder.decode(
					EntityUtils.toString(response.getEntity(), "UTF8"),
					"UTF8");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The text is passed through formatString before returning.
		return formatString(result);
	}

	/**
	 * 去除字符串中的BOM字符
	 * 
	 * @param s
	 * @return
	 */
	public static String formatString(String s) {
		if (s != null) {
			// The pattern is the BOM character itself, and replaceAll removes every occurrence,
			// not only a leading one.
			return s.replaceAll("\ufeff", "");
		}
		// A null input is returned unchanged.
		return s;
	}

	/**
	 * 设置或取消文章订阅
	 * 
	 * @param uid
	 *            当前用户名
	 * @param threadId
	 *            当前要订阅或删除的文章ID
	 * @param subscribe
	 *            为true是订阅，false为取消
	 */
	public static void SetSubscribedBlog(String uid, String threadId,
			String subscribe) {
		String nUrl = fDomain
				+ "/applications/Blog/BlogInterface/subscribedblog.aspx";

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("threadId", threadId));
		params.add(new BasicNameValuePair("subscribe", subscribe));

		HttpPost(nUrl, params);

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
			int iCount = jsonArray.length();
			for (int i = 0; i < iCount; i++) {
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				// isAd starts as "0"; when "isad" is missing, getString throws and the catch
				// stores "0", so such rows are treated as articles.
				String isAd = "0";
				try {
					map.put("isad", jobj.getString("isad"));
					isAd = jobj.getString("isad");
				} catch (Exception ex) {
					map.put("isad", "0");
				}
				// Ad rows get isad plus type, title, path and pic (5 entries); article rows get
				// isad plus 12 article fields (13 entries), and both shapes carry "path".
				if (isAd.equals("1")) {
					// getString throws on any missing key, which jumps to the outer catch and ends
					// the loop. For example, if the third entry lacks "Summary", only the first
					// two maps are returned.
					map.put("type", jobj.getString("type"));
					map.put("title", jobj.getString("title"));
					map.put("path", jobj.getString("path"));
					map.put("pic", jobj.getString("pic"));
				} else {
					map.put("ThreadId", jobj.getString("ThreadId"));
					map.put("Subject", jobj.getString("Subject"));
					map.put("FeaturedImage", jobj.getString("FeaturedImage"));
					map.put("Summary", jobj.getString("Summary"));
					map.put("HitTimes", jobj.getString("HitTimes"));
					map.put("SupportCount", jobj.getString("SupportCount"));
					map.put("IsSticky", jobj.getString("IsSticky"));
					map.put("TagNames", jobj.getString("TagNames"));
					map.put("ShareUrl", jobj.getString("ShareUrl"));
					map.put("path", jobj.getString("path"));
					map.put("IsSubscribed", jobj.getString("IsSubscribed"));
					map.put("IsAttitude", jobj.getString("IsAttitude"));
				}

				data.add(map);
			}
			// The same partially or fully filled list is returned from the catch path.
			return data;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return data;
	}

	/**
	 * 支持/反对微博
	 * 
	 * @param uid
	 *            用户
	 * @param duanziid
	 *            段子ID
	 */
	public static void SetAttitudeWeibo(String uid, String duanziid) {
		// This endpoint sits under /AppInterface rather than the blog path used by the other
		// methods.
		String nUrl = fDomain
				+ "/AppInterface/UserCollect/duanzicollect.aspx";

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("duanziid", duanziid));

		HttpPost(nUrl, params);

	}

}
