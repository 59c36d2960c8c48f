/*
 * Holds an HTTP status code and reply body; isOk reports whether the code is 200, and the body has
 * no getter here.
 */
package net.Renreren.BuyShop;

import java.net.HttpURLConnection;

/**
 * HTTP请求结果：状态码与应答内容（HttpUtils_2.httpPost）。
 */
public class ResponseMessage {

	private int code;
	private String body;

	public void setCode(int code) {
		this.code = code;
	}

	/** 状态码为200时为true */
	public boolean isOk() {
		return code == HttpURLConnection.HTTP_OK;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
