// Stand-in for the Umeng social SDK: SSO handler type (none is ever handed out).
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
