// Stand-in for the Umeng social SDK's log helper: passes the line to the Android log.
package com.umeng.socialize.utils;

public final class Log {

	private Log() {
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
