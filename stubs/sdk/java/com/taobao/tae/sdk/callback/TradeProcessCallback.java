// Stand-in for the Taobao TAE SDK: trade callback (the stand-in never calls it).
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public interface TradeProcessCallback {

	void onPaySuccess(TradeResult tradeResult);

	void onFailure(int code, String msg);
}
