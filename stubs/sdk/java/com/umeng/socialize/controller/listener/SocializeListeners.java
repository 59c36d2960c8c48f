// Stand-in for the Umeng social SDK: the listener types the app implements.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;

public final class SocializeListeners {

	private SocializeListeners() {
	}

	public interface FetchUserListener {
		void onStart();

		void onComplete(int status, SocializeUser user);
	}

	public interface MulStatusListener {
		void onStart();

		void onComplete(MultiStatus multiStatus, int status, SocializeEntity entity);
	}

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}
}
