// Stand-in for the Taobao TAE SDK: the result codes the app compares against.
package com.taobao.tae.sdk.constant;

public final class ResultCode {

	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(1);

	public final int code;

	private ResultCode(int code) {
		this.code = code;
	}
}
