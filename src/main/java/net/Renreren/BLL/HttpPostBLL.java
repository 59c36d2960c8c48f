/*
 * Sends form posts over HTTP and returns the response body as decoded text, with static helpers
 * for UTF-8 URL encoding and decoding. HttpPost ends by passing the body through URLDecoder, so
 * callers get the server's text with percent escapes resolved.
 */
package net.Renreren.BLL;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/***** HTTP提交数据基类 *****/
public abstract class HttpPostBLL {
	/***** 保存当前访问的域名地址 *****/
	private static String fDomain = "http://www.spa-service.example";

	/***** 转换为UTF-8格式 *****/
	public static String URLEncoder(String pText) {
		String nResult = "";
		try {
			nResult = java.net.URLEncoder.encode(pText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return nResult;
	}

	/***** 解码成正常显示的代码 *****/
	public static String URLDecoder(String pText) {
		String nResult = "";
		try {
			nResult = java.net.URLDecoder.decode(pText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return nResult;
	}

	/***** 访问网络数据 *****/
	public static String HttpPost(String pUrl,
			java.util.List<NameValuePair> params) {
		// A path without the scheme is joined to fDomain, so a relative path such as /list becomes
		// the site address followed by /list.
		if (!pUrl.contains("http://"))
			pUrl = fDomain + pUrl;
		HttpPost VisitWeb = new HttpPost(pUrl);
		String nResult = "";
		try {
			VisitWeb.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResp = new DefaultHttpClient().execute(VisitWeb);
			// Only a 200 status fills the result; any other status, or a caught network error,
			// leaves it as an empty string.
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				nResult = EntityUtils.toString(httpResp.getEntity());
			}
		} catch (ClientProtocolException e) {
			Log.e("访问网络数据错误", e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("访问网络数据错误", e.getMessage());
		}
		// A leading byte order mark is dropped before the body is URL-decoded, and that decoding
		// also turns any plus sign into a space.
		if (nResult != null && nResult.startsWith("\uFEFF")) {
			nResult = nResult.substring(1);
		}
		return URLDecoder(nResult);
	}
}
