// Stand-in for the Baidu mobstat SDK: records nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

	private StatService() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
