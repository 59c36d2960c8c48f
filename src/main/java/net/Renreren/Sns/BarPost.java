/*
 * Holds one post or reply in a bar thread as plain fields that callers fill through setters, most
 * of them text. The thread, post and parent ids are kept as strings and parsed to Long only when
 * read, so a numeric id must be set before its getter is called. It declares Parcelable, and
 * describeContents reports no special contents.
 */
package net.Renreren.Sns;

import android.os.Parcel;
import android.os.Parcelable;

public class BarPost  implements Parcelable  {

	
	private String  ThreadId="";//: 1,     #主题帖ID
				
	private String  PostId="";//: 6,   #当前层id (主题帖  = 当前层id) 
	
	private String  Body="";
				
	
	private String  DateCreated="";
				
	
	private String  ParentId="";//: null,   #字段新增 父级id  即所有评论层id 都会指向这个id 
				
	
	private String  Author="";
				
	
	private String  UserId="";
				
	
	private String  UserAvatar="";
				
	
	private String  Sex="";

	
	private String  Skin="";
	
	private int  Age=0;
				
	
	private int  Floor=0;//: 6,    #楼层数 
				
	
	private String  twoReply="";

	private int IsFollow=0;
	
	private int ChildrenPostCount=0;
	
	public int getChildrenPostCount() {
		return ChildrenPostCount;
	}

	public void setChildrenPostCount(int childrenPostCount) {
		ChildrenPostCount = childrenPostCount;
	}

	/**
	 * Resets every field to empty or zero, except Age and Floor. A fresh post therefore reports
	 * age 22 and floor 1 rather than the 0 its field initializers give.
	 */
	public BarPost() {
		super();
		ThreadId="";//: 1,     #主题帖ID
					
		PostId="";//: 6,   #当前层id (主题帖  = 当前层id) 
		
		Body="";
					
		
		ParentId="";//: null,   #字段新增 父级id  即所有评论层id 都会指向这个id 
					
		
		Author="";
					
		
		DateCreated="";
		
		UserId="";
					
		
		UserAvatar="";
					
		
		Sex="";

		Skin="";
		
		Age=22;
					
		
		Floor=1;//: 6,    #楼层数 
					
		
		twoReply="";

		IsFollow=0;
		ChildrenPostCount=0;
		
	}
	
	/**
	 * Parses the stored text with Long.parseLong, so it throws NumberFormatException while
	 * ThreadId is still the empty default or holds anything non-numeric. setThreadId does no
	 * checking.
	 */
	public Long getThreadId() {
		return Long.parseLong(ThreadId);
	}

	public void setThreadId(String pThreadId) {
		ThreadId = pThreadId;
	}

	/**
	 * Same parsing rule as getThreadId: an unset or non-numeric PostId throws
	 * NumberFormatException.
	 */
	public Long getPostId() {
		return Long.parseLong(PostId);
	}

	public void setPostId(String pPostId) {
		PostId = pPostId;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String pBody) {
		Body = pBody;
	}

	public String getDateCreated() {
		return DateCreated;
	}

	public void setDateCreated(String pDateCreated) {
		DateCreated = pDateCreated;
	}

	/**
	 * ParentId is parsed the same way, so the empty default throws here too, until a numeric
	 * parent id has been set.
	 */
	public Long getParentId() {
		return Long.parseLong(ParentId);
	}

	public void setParentId(String pParentId) {
		ParentId = pParentId;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String pAuthor) {
		Author = pAuthor;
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

	public int getFloor() {
		return Floor;
	}

	public void setFloor(int pFloor) {
		Floor = pFloor;
	}

	public String getTwoReply() {
		return twoReply;
	}

	public void setTwoReply(String pTwoReply) {
		twoReply = pTwoReply;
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
