/*
 * Holds one user's profile as mutable fields with getters and setters, starting from defaults such
 * as uid "0", age 25 and sex "女". Most values, including the list counts, are kept exactly as set,
 * but a few accessors transform data: the uid is parsed to a Long when read, the source is
 * upper-cased when stored, the avatar getters append a file suffix, and negative sign-in counts
 * are clamped. No setter checks for null, so setSource and a later getUid fail on null input.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;

/**
 * 用户信息
 * */
public class User {
	/**
	 * Kept as a string and parsed only in getUid, so a non-numeric value set here only surfaces as
	 * a NumberFormatException when it is read.
	 */
	private String Uid = "0";
	private String UserName = "";
	private String NickName = "";
	private String Tel = "";
	private String Source = "";
	private String Email = "";
	/**
	 * Base path without extension; for example "img/42" reads back as "img/42.jpg" from getAvatar
	 * and "img/42_big.jpg" from getAvatarBig, while an empty value gives just ".jpg".
	 */
	private String Avatar = "";
	private String Identification = "";// 我的个人标识
	/**
	 * The four list counts are stored and returned as strings, never parsed, so callers get
	 * whatever text was set, "0" by default.
	 */
	private String c_snsListCount = "0"; // 达人
	private String c_cmsListCount = "0"; // 话题
	private String c_produceListCount = "0"; // 出品
	private String c_weiboListCount = "0"; // 微头条
	private String introduction = "";
	private String address = "";
	private String contact = "";
	private String experience = "";
	private String reputation = "";
	private String trad = "";
	private String uBuyUrl = "";
	private String UserJson = "";
	private boolean uUserNotice = false;
	private int Vip = 0;
	private int Rank = 0;
	private int Age = 25;
	private String Sex = "女";
	private String Skin = "";
	private int signtime = 0;
	private int signtimetotal = 0;
	private String LastSignDate = "";
	/**
	 * Boxed Boolean, but it is only ever assigned false or a primitive from setDoOauth, so the
	 * unboxing in getDoOauth cannot meet null.
	 */
	private Boolean isUserDoOauth = false; // 是否是已进行SNS登录用户

	/**
	 * Reassigns the same defaults as the field initializers; uUserNotice and uBuyUrl are not
	 * touched here and keep their initial values false and "".
	 */
	public User() {
		this.Uid = "0";
		this.UserName = "";
		this.NickName = "";
		this.Tel = "";
		this.Skin = "";
		this.Age = 25;
		this.Sex = "女";
		this.Source = "";
		this.Email = "";
		this.Avatar = "";
		this.Identification = "";
		this.c_snsListCount = "0";
		this.c_cmsListCount = "0";
		this.c_produceListCount = "0";
		this.c_weiboListCount = "0";
		this.introduction = "";
		this.address = "";
		this.contact = "";
		this.experience = "";
		this.reputation = "";
		this.trad = "";
		this.UserJson = "";
		this.Vip = 0;
		this.Rank = 0;
		this.isUserDoOauth = false;
		this.signtime = 0;
		this.signtimetotal = 0;
		this.LastSignDate = "";
	}

	public Long getUid() {
		// The default "0" yields 0L; null, empty or non-numeric uids make Long.parseLong throw
		// NumberFormatException.
		return Long.parseLong(Uid);
	}

	public void setUid(String pUid) {
		Uid = pUid;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String pUserName) {
		UserName = pUserName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String pNickName) {
		NickName = pNickName;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String pTel) {
		Tel = pTel;
	}

	public String getSkin() {
		return Skin;
	}

	public void setSkin(String pSkin) {
		this.Skin = pSkin;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int pAge) {
		this.Age = pAge;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String pSex) {
		this.Sex = pSex;
	}

	public String getSource() {
		return Source;
	}

	@SuppressLint("DefaultLocale")
	public void setSource(String pSource) {
		// Upper-cases with the default locale, which is why the lint warning is suppressed, so
		// results can differ under locales such as Turkish; a null source throws
		// NullPointerException.
		this.Source = pSource.toUpperCase();
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String pEmail) {
		Email = pEmail;
	}

	public String getAvatarBig() {
		return this.Avatar + "_big.jpg";
	}

	public String getAvatar() {
		return this.Avatar + ".jpg";
	}

	public void setAvatar(String pAvatar) {
		Avatar = pAvatar;
	}

	public String getIdentification() {
		return Identification;
	}

	public void setIdentification(String pIdentification) {
		Identification = pIdentification;
	}

	public void setDoOauth(boolean isUserDoOauth) {
		this.isUserDoOauth = isUserDoOauth;
	}

	public boolean getDoOauth() {
		return this.isUserDoOauth;
	}

	public String getsnsListCount() {
		return c_snsListCount;
	}

	public void setsnsListCount(String p_snsListCount) {
		c_snsListCount = p_snsListCount;
	}

	public String getcmsListCount() {
		return c_cmsListCount;
	}

	public void setcmsListCount(String p_cmsListCount) {
		c_cmsListCount = p_cmsListCount;
	}

	public String getproduceListCount() {
		return c_produceListCount;
	}

	public void setproduceListCount(String p_produceListCount) {
		c_produceListCount = p_produceListCount;
	}

	public String getweiboListCount() {
		return c_weiboListCount;
	}

	public void setweiboListCount(String p_weiboListCount) {
		c_weiboListCount = p_weiboListCount;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getReputation() {
		return reputation;
	}

	public void setReputation(String reputation) {
		this.reputation = reputation;
	}

	public String getTrad() {
		return trad;
	}

	public void setTrad(String trad) {
		this.trad = trad;
	}

	public String getUserBuyUrl() {
		return uBuyUrl;
	}

	public void setUserBuyUrl(String pUserBuyUrl) {
		uBuyUrl = pUserBuyUrl;
	}

	public String getUserJson() {
		return UserJson;
	}

	public void setUserJson(String pUserJson) {
		UserJson = pUserJson;
	}

	public int getVip() {
		return Vip;
	}

	public void setVip(int pVip) {
		Vip = pVip;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int pRank) {
		Rank = pRank;
	}

	public void setUserNotice(boolean pUserNotice) {
		uUserNotice = pUserNotice;
	}

	public boolean getUserNotice() {
		return uUserNotice;
	}

	public int getSigntime() {
		return signtime;
	}

	/**
	 * Zero and positive values pass through unchanged; for example -5 is stored as 1 while 0 stays
	 * 0.
	 */
	public void setSigntime(int pSigntime) {
		// negative values are stored as 1
		signtime = pSigntime < 0 ? 1 : pSigntime;
	}

	public int getSigntimetotal() {
		return signtimetotal;
	}

	public void setSigntimetotal(int pSigntimetotal) {
		this.signtimetotal = pSigntimetotal;
	}

	public String getLastSignDate() {
		return LastSignDate;
	}

	public void setLastSignDate(String pLastSignDate) {
		LastSignDate = pLastSignDate;
	}
}
