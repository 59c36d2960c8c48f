// Stand-in for the Umeng social SDK: a signed-in account (there never is one).
package com.umeng.socialize.bean;

public interface SnsAccount {

	String getUsid();

	String getPlatform();

	String getAccountIconUrl();

	String getUserName();
}
