/*
 * Binds each BarThread in the list to a row of sns_bar_list_item. A row shows the title, author,
 * comment count, a rounded view count, the author's avatar and any attached photos; the date is
 * set but hidden. Row views are looked up on a freshly inflated row, and images go through the
 * single ImageLoader each adapter creates from the application context. Positions index straight
 * into the list, and getItemId returns the thread's own id.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;

public class SnsMainBarListAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList< BarThread> data;
	/**
	 * The inflater is static, so each new adapter replaces the one every instance uses.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	  
	public SnsMainBarListAdapter(Activity a,ArrayList< BarThread> d) 
	{
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		imageLoader.stub_id=R.drawable.home_intro_1_net;
	}
	
	public ArrayList< BarThread> getData()
	{
		return this.data;
	}

	public int getCount() { return data.size(); }
	
	public long getItemId(int position) 
	{
		// Unboxes the thread's Long id, so a null id would throw here.
		return (long) getThreadId(position);
	}

	public  BarThread getItem(int position)  
	{
		return data.get(position);
	}
	
	public Long getThreadId(int position)
	{
		 BarThread nThread = new  BarThread();
		 nThread=data.get(position);
		return nThread.getThreadId(); 
	}
	
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        try
        {
        	// A row is inflated on every call and convertView is not reused, so each row's image
        	// group is filled from the layout's starting state, not from an earlier thread's row.
        	vi = inflater.inflate(R.layout.sns_bar_list_item, null);
        	 BarThread nThread = new  BarThread();
        	nThread=data.get(position);
        	
          	RoundImageView ivUserAvatar=(RoundImageView)vi.findViewById(R.id.ivUserAvatar);
        	TextView tvBarTitle=(TextView)vi.findViewById(R.id.tvBarTitle);
        	TextView tvUserNickName=(TextView)vi.findViewById(R.id.tvUserNickName);
        	TextView tvBarCreateDate=(TextView)vi.findViewById(R.id.tvBarCreateDate);
        	TextView tvBarCommentAmount=(TextView)vi.findViewById(R.id.tvBarCommentAmount);
        	TextView tvBarViewAmount=(TextView)vi.findViewById(R.id.tvBarViewAmount);
        	LinearLayout iamgeLL=(LinearLayout)vi.findViewById(R.id.imageGroups);

        	// The path holds photo URLs joined by ';', and each piece becomes its own cropped
        	// ImageView in the group; for example "a.jpg;b.jpg" gives two views. With an empty
        	// path, the group keeps the visibility set in the layout.
        	if (nThread.getImagePath()!=null && !nThread.getImagePath().equals("")){
            	String[] photoList=nThread.getImagePath().split(";");
        		iamgeLL.setVisibility(View.VISIBLE);
        		for (int i=0;i<photoList.length;i++)
        		{
        			ImageView imageView=new ImageView(activity);
        			
        			imageLoader.DisplayImage(photoList[i],imageView);
        			imageView.setPadding(0, 15, 5, 5);
        			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        			iamgeLL.addView(imageView);
        		}
        	}
        	tvBarTitle.setText(nThread.getSubject());
        	tvBarTitle.setTag(nThread.getThreadId());
        	tvUserNickName.setText(nThread.getAuthor());
        	tvBarCreateDate.setText(nThread.getDateCreated());
        	tvBarCreateDate.setVisibility(View.GONE);
        	// Rounds the hit count by its number of digits. More than four digits shows tens of
        	// thousands, so "123456" gives 12万+. Exactly four digits shows thousands, so "2500"
        	// gives 2千+. Shorter counts keep 不足1千. A non-numeric count throws into the catch
        	// below.
        	String strView="不足1千";
        	if (nThread.getHitTimes().length()>4){
            	strView=Integer.valueOf(nThread.getHitTimes())/10000 + "万+";
            } else if (nThread.getHitTimes().length()>3){
            	strView=Integer.valueOf(nThread.getHitTimes())/1000 + "千+";
            }
        	tvBarViewAmount.setText(strView);
        	tvBarCommentAmount.setText(String.valueOf(nThread.getPostCount()));
        	// The avatar value is a path stem, and "_big.jpg" is appended to it to get the large
        	// image.
        	imageLoader.DisplayImage(String.valueOf(nThread.getUserAvatar()) + "_big.jpg",ivUserAvatar);
        	ivUserAvatar.setTag(nThread.getUserId());
        }
        catch (Exception e)
        { }
        catch(Throwable e)
        {}
        // Any failure while filling is swallowed, so a partly filled row is still returned.
        return vi;
      }

}
