package net.Renreren.BeautySPA;

import android.app.Application;

import net.Renreren.UserCenter.User;

/**
 * The app's Application class (the manifest names it). It only holds the user state that
 * SnsUserInfoBLL reads and writes through getApplicationContext(); saving the user is
 * SnsUserInfoBLL's and DataBaseBLL's job.
 */
public class MyApplication extends Application {

	//会员收藏的数量
	private int fC = 0;
	
	//会员粉丝的数量
	private int fA = 0;
	
	//会员消息数量
	private int fM = 0;
	
	//消息总数量
	private int fTotle = 0;
	
	//当前用户，未设置时为null
	private User fUser = null;
	
	//吧分类是否有更新
	private boolean fBarSection = false;
	
	public int getC() {
		return fC;
	}

	public void setC(int pC) {
		fC = pC;
	}

	public int getA() {
		return fA;
	}

	public void setA(int pA) {
		fA = pA;
	}

	public int getM() {
		return fM;
	}

	public void setM(int pM) {
		fM = pM;
	}

	public int getTotle() {
		return fTotle;
	}

	public void setTotle(int pTotle) {
		fTotle = pTotle;
	}

	/**
	 * Returns the very object setUser stored, so changes made through it (setUserNotice, for
	 * one) are seen by every later reader.
	 */
	public User getCurrentUser() {
		return fUser;
	}

	public void setUser(User pUser) {
		fUser = pUser;
	}

	public void setBarSection(boolean pBarSection) {
		fBarSection = pBarSection;
	}
}
