// Stand-in for the Umeng push SDK: the device is never registered.
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {

	private UmengRegistrar() {
	}

	/** No registration id: always "". */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
