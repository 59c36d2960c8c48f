/*
 * Holds one bar thread as it appears in a list: subject, body, author details, counters and the
 * sticky, essential, IsColl and follow flags, all set through plain setters. The thread id is
 * stored as text and parsed to Long on read. Hit and pair counts are kept as text, while PostCount
 * is an int.
 */
package net.Renreren.Sns;

import android.os.Parcel;
import android.os.Parcelable;

public class BarThread  implements Parcelable {

	
	private String  ThreadId="";
				
	
	private String  Subject="";
				
	
	private String  Body="";

	
	private String  HitTimes="";
	
	private String  PairsTimes="";
				
	
	private String  Author="";
				
	
	private String  DateCreated="";
				
	private int PostCount=0;
	
	private String  UserId="";

	private String UserAvatar="";
	
	private String Sex="";
		
	private String   Skin="";
	
	private int  Age=0;
				
	/**
	 * Boxed Boolean, so setIsSticky(null) is accepted, and a caller that unboxes the result would
	 * then get a NullPointerException. IsEssential behaves the same way.
	 */
	private Boolean IsSticky=false;
	
	private Boolean IsEssential=false;
	
	private int IsColl=0;
	
	private int IsFollow=0;
	
	private String  imagePath="";
	
	
	/**
	 * Resets most fields to empty, zero or false. PairsTimes, Sex, Skin, Age and imagePath are not
	 * touched here and keep their field initializer values.
	 */
	public BarThread()
	{
		super();
		
		ThreadId="";
					
		
		Subject="";
					
		
		Body="";

		
		HitTimes="";
		
		
		Author="";
					
		
		DateCreated="";
					
		PostCount=0;

		UserId="";
		
		UserAvatar="";
		
		IsSticky=false;
		
		IsEssential=false;
		
		IsColl=0;
		
		IsFollow=0;
	}
	
	
	/**
	 * Throws NumberFormatException while ThreadId is still the empty default or otherwise
	 * non-numeric.
	 */
	public Long getThreadId() {
		return Long.parseLong(ThreadId);
	}

	public void setThreadId(String pThreadId) {
		ThreadId = pThreadId;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String pSubject) {
		Subject = pSubject;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String pBody) {
		Body = pBody;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String pimagePath) {
		imagePath = pimagePath;
	}
	
	public String getHitTimes() {
		return HitTimes;
	}

	public void setHitTimes(String pHitTimes) {
		HitTimes = pHitTimes;
	}
	
	public String getPairsTimes() {
		return PairsTimes;
	}

	public void setPairsTimes(String pPairsTimes) {
		PairsTimes = pPairsTimes;
	}
	
	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String pAuthor) {
		Author = pAuthor;
	}

	public String getDateCreated() {
		return DateCreated;
	}

	public void setDateCreated(String pDateCreated) {
		DateCreated = pDateCreated;
	}

	public int getPostCount() {
		return PostCount;
	}

	public void setPostCount(int pPostCount) {
		PostCount = pPostCount;
	}
	
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String pUserId) {
		UserId = pUserId;
	}

	public String getUserAvatar() {
		return UserAvatar;
	}

	public void setUserAvatar(String pUserAvatar) {
		UserAvatar = pUserAvatar;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String pSex) {
		Sex = pSex;
	}
	
	public String getSkin() {
		return Skin;
	}

	public void setSkin(String pSkin) {
		Skin = pSkin;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int pAge) {
		Age = pAge;
	}

	public Boolean getIsSticky() {
		return IsSticky;
	}

	public void setIsSticky(Boolean pIsSticky) {
		IsSticky = pIsSticky;
	}

	public Boolean getIsEssential() {
		return IsEssential;
	}

	public void setIsEssential(Boolean pIsEssential) {
		IsEssential = pIsEssential;
	}
	
	public int getIsColl() {
		return IsColl;
	}

	public void setIsColl(int pIsColl) {
		IsColl = pIsColl;
	}

	public int getIsFollow() {
		return IsFollow;
	}

	public void setIsFollow(int pIsFollow) {
		IsFollow = pIsFollow;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
