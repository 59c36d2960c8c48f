// Stand-in for the Umeng analytics SDK: records nothing, and has no online config params.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventBegin(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameter is ever set, so every key reads as "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
