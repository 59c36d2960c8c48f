// Stand-in for the Umeng social SDK: no SSO handler is configured.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** No handler for any request code: always null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
