// Stand-in for the Umeng social SDK: hands out a service with no signed-in accounts.
package com.umeng.socialize.controller;

public final class UMServiceFactory {

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
