// Stand-in for the Taobao TAE SDK: taoke (affiliate) parameters.
package com.taobao.tae.sdk.model;

public class TaokeParams {

	public String pid;

	public String unionId;
}
