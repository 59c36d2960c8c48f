package net.Renreren.WeiBoShow;

/**
 * Holder for one microblog row, filled by Cls_WeiBo_Post.JsonToWeiBoData from the f0..f12 fields.
 * Every setter takes the JSON text. The id and the two flags are kept as text too and parsed when
 * read, so a non-numeric value throws NumberFormatException in the getter.
 */
public class WeiBoThread {

	private String  WeiBoId="0";//微博id
	
	private String  WBBody="";//微博文字
	
	private String  WBPhoto="";//微博图片，多张以;分隔
	
	private String  WBDateCreated="";//日期
	
	private String  WBUserId="";//用户id
	
	private String  WBAuthor="";//用户
	
	private String  WBUserAvatar="";//用户头像
	
	private String  WBType="";//微博类型
	
	private String  WBLikeCount="";//赞的数量
	
	private String  WBIsCellect="0";//是否是收藏，1为已收藏
	
	private String  WBIsFollow="0";//是否关注，-1不显示，0未关注，1已关注
	
	private String  WBTBID="";//转帖id
	
	public WeiBoThread()
	{
		super();
	}
	
	public Long getWeiBoId() {
		return Long.parseLong(WeiBoId);
	}

	public void setWeiBoId(String pWeiBoId) {
		WeiBoId = pWeiBoId;
	}

	public String getWBBody() {
		return WBBody;
	}

	public void setWBBody(String pWBBody) {
		WBBody = pWBBody;
	}

	public String getWBPhoto() {
		return WBPhoto;
	}

	public void setWBPhoto(String pWBPhoto) {
		WBPhoto = pWBPhoto;
	}

	public String getWBDateCreated() {
		return WBDateCreated;
	}

	public void setWBDateCreated(String pWBDateCreated) {
		WBDateCreated = pWBDateCreated;
	}

	public String getWBUserId() {
		return WBUserId;
	}

	public void setWBUserId(String pWBUserId) {
		WBUserId = pWBUserId;
	}

	public String getWBAuthor() {
		return WBAuthor;
	}

	public void setWBAuthor(String pWBAuthor) {
		WBAuthor = pWBAuthor;
	}

	public String getWBUserAvatar() {
		return WBUserAvatar;
	}

	public void setWBUserAvatar(String pWBUserAvatar) {
		WBUserAvatar = pWBUserAvatar;
	}

	public String getWBType() {
		return WBType;
	}

	public void setWBType(String pWBType) {
		WBType = pWBType;
	}

	public String getWBLikeCount() {
		return WBLikeCount;
	}

	public void setWBLikeCount(String pWBLikeCount) {
		WBLikeCount = pWBLikeCount;
	}

	public int getWBIsCellect() {
		return Integer.parseInt(WBIsCellect);
	}

	public void setWBIsCellect(String pWBIsCellect) {
		WBIsCellect = pWBIsCellect;
	}

	public int getWBIsFollow() {
		return Integer.parseInt(WBIsFollow);
	}

	public void setWBIsFollow(String pWBIsFollow) {
		WBIsFollow = pWBIsFollow;
	}

	public String getWBTBID() {
		return WBTBID;
	}

	public void setWBTBID(String pWBTBID) {
		WBTBID = pWBTBID;
	}
}
