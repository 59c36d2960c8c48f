// Stand-in for the Taobao TAE SDK: no SDK screen is ever started, so no result is for it.
package com.taobao.tae.sdk.callback;

import android.content.Intent;

public final class CallbackContext {

	private CallbackContext() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
