// Stand-in for the Taobao TAE SDK: init result callback.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String msg);
}
