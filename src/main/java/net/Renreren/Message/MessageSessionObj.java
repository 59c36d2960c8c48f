/*
 * Holds one conversation summary as strings: ids, last message body, unread and total counts,
 * last-modified time, the other user's avatar and nickname, and a type. The id getters parse to
 * Long and the count getters to int on every call, so each throws NumberFormatException while its
 * field is still the default "" or holds non-digits. Setters store the given strings as they are.
 */
package net.Renreren.Message;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

public class MessageSessionObj implements Parcelable{
	
	private String SessionId = "";//对话ID
	private String OtherUserId = "";//对方用户ID
	private String Body = "";//消息内容
	private String UnreadMessageCount  = "";//未读消息条数
	private String MessageCount = "";//消息总数
	private String LastModified = "";//最后编辑时间
	private String OtherUserAvatar = "";//对方头像
	private String OtherUserNickName = "";//对方昵称
	private String Type = "";//类型
	
	/**
	 * "42" gives 42L; the adapter uses this as the row's item id and as the tag the click handler
	 * sends as the SessionID extra.
	 */
	public Long getSessionId() {
		
		return Long.parseLong(SessionId);
	}
	public void setSessionId(String pSessionId) {
		this.SessionId = pSessionId;
	}
	public Long getOtherUserId() {
		
		return Long.parseLong(OtherUserId);
	}
	public void setOtherUserId(String pOtherUserId) {
		this.OtherUserId = pOtherUserId;
	}
	public String getBody() {
		return Body;
	}
	public void setBody(String pBody) {
		this.Body = pBody;
	}
	/**
	 * Integer.valueOf returns an Integer that is unboxed to int, so "3" gives 3.
	 */
	public int getUnreadMessageCount() {
		return Integer.valueOf(UnreadMessageCount);
	}
	public void setUnreadMessageCount(String pUnreadMessageCount) {
		this.UnreadMessageCount = pUnreadMessageCount;
	}
	public int getMessageCount() {
		return Integer.valueOf(MessageCount);
	}
	public void setMessageCount(String pMessageCount) {
		this.MessageCount = pMessageCount;
	}
	public String getLastModified() {
		return LastModified;
	}
	public void setLastModified(String pLastModified) {
		this.LastModified = pLastModified;
	}
	public String getOtherUserAvatar() {
		return OtherUserAvatar;
	}
	public void setOtherUserAvatar(String pOtherUserAvatar) {
		this.OtherUserAvatar = pOtherUserAvatar;
	}
	public String getOtherUserNickName() {
		return OtherUserNickName;
	}
	public void setOtherUserNickName(String pOtherUserNickName) {
		this.OtherUserNickName = pOtherUserNickName;
	}
	/**
	 * Kept as text; the session list's click handler parses it and acts on the values 0 to 3.
	 */
	public String getType() {
		return Type;
	}
	public void setType(String pType) {
		this.Type = pType;
	}
	
	/**
	 * Sets all nine fields to "" again, matching their initializers.
	 */
	@SuppressLint("ParcelCreator")
	public MessageSessionObj(){
		
		SessionId = "";//对话ID
		OtherUserId = "";//对方用户ID
		Body = "";//消息内容
		UnreadMessageCount  = "";//未读消息条数
		MessageCount = "";//消息总数
		LastModified = "";//最后编辑时间
		OtherUserAvatar = "";//对方头像
		OtherUserNickName = "";//对方昵称
		Type = "";//类型
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
