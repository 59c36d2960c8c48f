/*
 * Describes one bar section with its id, name, description, logo and counters, and carries it
 * between activities as a Parcelable. writeToParcel and CREATOR form a pair that must agree:
 * strings and ints are written and read back in one fixed order, so a new field has to go at the
 * same position in both. The id is stored as text and parsed to Long on read.
 */
package net.Renreren.Sns;

import android.os.Parcel;
import android.os.Parcelable;

public class BarSection  implements Parcelable {

	private String SectionId="";//: 6, ////分类ID
			
	private String Name="";//: 6,       ///// 名称
				
	private String Description="";//: 6,
				
	private String LogoImage="";//: 6,
				
	private int ThreadAndPostCount=0;//: 6,
				
	private int FollowedCount=0;//: 6,   ///关注数

	private int ToDayThreadAndPostCount=0; //////今天帖子数

	private String Subscribe="";////搜索关键字
	
	public BarSection()
	{
		super();
		// The default id is "0" rather than empty, so getSectionId on a fresh instance returns 0
		// instead of failing to parse.
		SectionId="0";//: 6, ////分类ID
				
		Name="";//: 6,       ///// 名称
					
		Description="";//: 6,
					
		LogoImage="";//: 6,
					
		ThreadAndPostCount=0;//: 6,
					
		FollowedCount=0;//: 6,   ///关注数

		ToDayThreadAndPostCount=0; //////今天帖子数

		Subscribe="";////搜索关键字
		
	}
	
	
	/**
	 * Mind the argument order: today's count comes before the followed count. This matches
	 * writeToParcel but not the order in which the fields are declared.
	 */
	public BarSection(String pSectionId,String pName, String pDescription,
			String pLogoImage, int pThreadAndPostCount,
			int pToDayThreadAndPostCount,int pFollowedCount,String pSubscribe) 
	{
		super();
		
		SectionId=pSectionId;

		Name=pName;

		Description=pDescription;

		LogoImage=pLogoImage;

		ThreadAndPostCount=pThreadAndPostCount;
        
		ToDayThreadAndPostCount=pToDayThreadAndPostCount;

		FollowedCount=pFollowedCount;

		Subscribe=pSubscribe;
		
	}
	
	
	/**
	 * Throws NumberFormatException if a non-numeric id was set, including an id set to empty text.
	 */
	public Long getSectionId() {
		return Long.parseLong(SectionId);
	}

	public void setSectionId(String pSectionId) {
		SectionId = pSectionId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String pName) {
		Name = pName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String pDescription) {
		Description = pDescription;
	}

	public String getLogoImage() {
		return LogoImage;
	}

	public void setLogoImage(String pLogoImage) {
		LogoImage = pLogoImage;
	}

	public int getThreadAndPostCount() {
		return ThreadAndPostCount;
	}

	public void setThreadAndPostCount(int pThreadAndPostCount) {
		ThreadAndPostCount = pThreadAndPostCount;
	}

	public int getFollowedCount() {
		return FollowedCount;
	}

	public void setFollowedCount(int pFollowedCount) {
		FollowedCount = pFollowedCount;
	}
	
	public int getToDayThreadAndPostCount() {
		return ToDayThreadAndPostCount;
	}

	public void setToDayThreadAndPostCount(int pToDayThreadAndPostCount) {
		ToDayThreadAndPostCount = pToDayThreadAndPostCount;
	}
	
	public String getSubscribe() {
		return Subscribe;
	}

	public void setSubscribe(String pSubscribe) {
		Subscribe = pSubscribe;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Rebuilds a section by reading fields in exactly the order writeToParcel wrote them: four
	 * strings, three ints, then Subscribe. Reading out of order would shift values into the wrong
	 * fields.
	 */
	public static final Parcelable.Creator<BarSection> CREATOR = new Creator() {
		@Override
		public BarSection createFromParcel(Parcel source) {
			BarSection nSection = new BarSection();
			nSection.setSectionId(source.readString());
			nSection.setName(source.readString());
			nSection.setDescription(source.readString());
			nSection.setLogoImage(source.readString());
			nSection.setThreadAndPostCount(source.readInt());
			nSection.setToDayThreadAndPostCount( source.readInt());
			nSection.setFollowedCount(source.readInt());
			nSection.setSubscribe(source.readString());
			return nSection;
		}

		@Override
		public BarSection[] newArray(int size) {
			return new BarSection[size];

		}
	};
	/**
	 * This order is the format CREATOR depends on; change both together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(SectionId);
		dest.writeString(Name);
		dest.writeString(Description);
		dest.writeString(LogoImage);
		dest.writeInt(ThreadAndPostCount);
		dest.writeInt(ToDayThreadAndPostCount);
		dest.writeInt(FollowedCount);
		dest.writeString(Subscribe);
	}
	
}
