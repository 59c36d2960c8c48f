package net.Renreren.CustomControls;

import java.io.Serializable;

/**
 * Plain data holder for a tag item. It is Serializable so it can be passed in a Bundle or an
 * Intent extra.
 */
public class Tag implements Serializable
{

	/**
	 * A fixed serialVersionUID keeps serialized tags readable between builds as long as the fields
	 * stay compatible.
	 */
	private static final long	serialVersionUID	= 2684657309332033242L;
	private int					id;
	/**
	 * The resource ids stay at their default of 0 unless they are set.
	 */
	private int					leftDrawableResId;
	private int					backgroundResId;
	private int					rightDrawableResId;
	private String				title;
	private boolean				isChecked;

	/**
	 * 无参构造
	 */
	public Tag()
	{
		super();
	}

	/**
	 * 有参构造
	 */
	public Tag(int id, String title)
	{
		super();
		this.id = id;
		this.title = title;
	}

	/**
	 * @return the backgroundResId
	 */
	public int getBackgroundResId()
	{
		return backgroundResId;
	}

	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @return the leftDrawableResId
	 */
	public int getLeftDrawableResId()
	{
		return leftDrawableResId;
	}

	/**
	 * @return the rightDrawableResId
	 */
	public int getRightDrawableResId()
	{
		return rightDrawableResId;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @return the isChecked
	 */
	public boolean isChecked()
	{
		return isChecked;
	}

	/**
	 * @param backgroundResId the backgroundResId to set
	 */
	public void setBackgroundResId(int backgroundResId)
	{
		this.backgroundResId = backgroundResId;
	}

	/**
	 * @param isChecked the isChecked to set
	 */
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * @param leftDrawableResId the leftDrawableResId to set
	 */
	public void setLeftDrawableResId(int leftDrawableResId)
	{
		this.leftDrawableResId = leftDrawableResId;
	}

	/**
	 * @param rightDrawableResId the rightDrawableResId to set
	 */
	public void setRightDrawableResId(int rightDrawableResId)
	{
		this.rightDrawableResId = rightDrawableResId;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

}
