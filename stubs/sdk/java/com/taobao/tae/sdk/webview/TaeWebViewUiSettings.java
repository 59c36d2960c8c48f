// Stand-in for the Taobao TAE SDK: item page look settings; holds nothing.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
