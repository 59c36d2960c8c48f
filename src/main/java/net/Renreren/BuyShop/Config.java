/*
 * Holds the shop request host and the HTTP connect and read timeouts, in milliseconds.
 */
package net.Renreren.BuyShop;

/**
 * 配置类
 */
public final class Config {
	/** 请求服务器地址 */
	public static final String HOST = "http://api.shop.example/api.php";

	public static final int HTTP_CONNECT_TIMEOUT = 12000;

	public static final int HTTP_RESPONSE_TIMEOUT = 60000;
}
