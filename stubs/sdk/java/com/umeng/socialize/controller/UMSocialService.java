// Stand-in for the Umeng social SDK: nobody is signed in, nothing is sent anywhere.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	/** Status given when there is no signed-in user to fetch. */
	private static final int NO_USER = -1;

	private static final int OK = 200;

	private final SocializeConfig config = new SocializeConfig();

	private final SocializeEntity entity = new SocializeEntity();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Answers at once: a user with no accounts. */
	public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
		listener.onStart();
		listener.onComplete(NO_USER, new SocializeUser());
	}

	/** There is no authorization to remove, so removing it succeeds at once. */
	public void deleteOauth(Context context, SHARE_MEDIA media,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(OK, entity);
	}

	/** Following needs a signed-in account; there is none, so nothing happens. */
	public void follow(Context context, SHARE_MEDIA media,
			SocializeListeners.MulStatusListener listener, String... uids) {
	}
}
