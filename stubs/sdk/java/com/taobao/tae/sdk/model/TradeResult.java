// Stand-in for the Taobao TAE SDK: a payment result (the stand-in never makes one).
package com.taobao.tae.sdk.model;

public class TradeResult {
}
