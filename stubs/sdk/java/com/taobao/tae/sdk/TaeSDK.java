// Stand-in for the Taobao TAE SDK: initialises at once, opens no item page, never reports a payment.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;

import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public final class TaeSDK {

	private TaeSDK() {
	}

	/** There is nothing to set up, so init succeeds at once. */
	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onSuccess();
	}

	/** Opens nothing; no payment is ever reported. */
	public static void showItemDetail(Activity activity, TradeProcessCallback callback,
			TaeWebViewUiSettings settings, String itemId, int itemType,
			Map<String, String> exParams) {
	}

	/** Opens nothing; no payment is ever reported. */
	public static void showTaokeItemDetail(Activity activity, TradeProcessCallback callback,
			TaeWebViewUiSettings settings, String openItemId, int itemType,
			Map<String, String> exParams, TaokeParams taokeParams) {
	}

	/** Opens nothing; no payment is ever reported. */
	public static void showTaokeItemDetailByItemId(Activity activity,
			TradeProcessCallback callback, TaeWebViewUiSettings settings, Long itemId,
			int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
	}
}
