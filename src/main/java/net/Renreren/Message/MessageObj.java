/*
 * Holds one sent or received private message as strings, with getters that turn the three id
 * fields into Long each time they are read. Every field starts as an empty string, both from its
 * initializer and again in the constructor.
 */
package net.Renreren.Message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageObj implements Parcelable {
	
	//发送和收件箱数据结构
	
	private String MessageId = "";//消息ID
	private String Body = "";//消息内容
	private String DateCreated  = "";//创建时间
	private String IsRead = "";//是否已读
	private String ReceiverUserId = "";//接收者Id
	private String ReceiverUserNickName = "";//接收者昵称
	private String ReceiverUserAvatar = "";//接收者头像
	private String SenderUserId = "";//发送者Id
	private String SenderUserNickName = "";//发送者昵称
	private String SenderUserAvatar = ""; //发送者头像
	
	/**
	 * Parses the stored string on every call, so "123" gives 123L; on the default "" or any
	 * non-numeric text Long.parseLong throws NumberFormatException, so setMessageId must have been
	 * given digits first.
	 */
	public Long getMessageId() {
		return Long.parseLong(MessageId);
	}
	public void setMessageId(String pMessageId) {
		this.MessageId = pMessageId;
	}
	public String getBody() {
		return Body;
	}
	public void setBody(String pBody) {
		this.Body = pBody;
	}
	public String getDateCreated() {
		return DateCreated;
	}
	public void setDateCreated(String pDateCreated) {
		this.DateCreated = pDateCreated;
	}
	/**
	 * Read state is kept as the raw text given to the setter; no conversion or check is applied.
	 */
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String pIsRead) {
		this.IsRead = pIsRead;
	}
	/**
	 * Same parse rule as getMessageId: it throws while the field is still "" or not digits.
	 */
	public Long getReceiverUserId() {
		return Long.parseLong(ReceiverUserId);
	}
	public void setReceiverUserId(String pReceiverUserId) {
		this.ReceiverUserId = pReceiverUserId;
	}
	public String getReceiverUserNickName() {
		return ReceiverUserNickName;
	}
	public void setReceiverUserNickName(String pReceiverUserNickName) {
		this.ReceiverUserNickName = pReceiverUserNickName;
	}
	public String getReceiverUserAvatar() {
		return ReceiverUserAvatar;
	}
	public void setReceiverUserAvatar(String pReceiverUserAvatar) {
		this.ReceiverUserAvatar = pReceiverUserAvatar;
	}
	/**
	 * Same parse rule as the other id getters: it throws until setSenderUserId has been given
	 * digits.
	 */
	public Long getSenderUserId() {
		return Long.parseLong(SenderUserId);
	}
	public void setSenderUserId(String pSenderUserId) {
		this.SenderUserId = pSenderUserId;
	}
	public String getSenderUserNickName() {
		return SenderUserNickName;
	}
	public void setSenderUserNickName(String pSenderUserNickName) {
		this.SenderUserNickName = pSenderUserNickName;
	}
	public String getSenderUserAvatar() {
		return SenderUserAvatar;
	}
	public void setSenderUserAvatar(String pSenderUserAvatar) {
		this.SenderUserAvatar = pSenderUserAvatar;
	}
	
	/**
	 * Sets all ten fields to "" again, matching their initializers, so a fresh object throws from
	 * each Long getter until the matching setter runs.
	 */
	public MessageObj(){
		
		MessageId = "";
	    Body = "";
	    DateCreated  = "";
	    IsRead = "";
	    ReceiverUserId = "";
	    ReceiverUserNickName = "";
	    ReceiverUserAvatar = "";
	    SenderUserId = "";
	    SenderUserNickName = "";
	    SenderUserAvatar = "";
		
	}

	/**
	 * Returns 0, meaning no special contents such as file descriptors are flagged.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
