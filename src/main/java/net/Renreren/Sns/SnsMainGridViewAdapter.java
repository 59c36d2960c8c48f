/*
 * Binds BarSection entries to society_home_gridview_item cells, showing each section's name and
 * logo and tagging both views with the section id. SnsMainGroupActivity and SnsMainListActivity
 * create it and build a new one each time they get a new section list.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;

public class SnsMainGridViewAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList< BarSection> data;
	/**
	 * The inflater is static, so each new adapter replaces the one every instance uses.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	  
	public SnsMainGridViewAdapter(Activity a,ArrayList< BarSection> d) 
	{
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		imageLoader.stub_id=R.drawable.society_add_group;
	}
	
	public ArrayList< BarSection> getData()
	{
		return this.data;
	}

	public int getCount() { return data.size(); }
	
	public long getItemId(int position) 
	{
		// Unboxes the section's Long id, so a null id would throw here.
		return (long)  getSectionId(position);
	}

	public  BarSection getItem(int position)  
	{
		return data.get(position);
	}
	
	public Long getSectionId(int position)
	{
		 BarSection nBar = new  BarSection();
		 nBar=data.get(position);
		return nBar.getSectionId(); 
	}
	
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        // A recycled cell is reused when one is given, so every field below must be set again for
        // each position or it would keep an earlier section's values.
        if(convertView==null)
          vi = inflater.inflate(R.layout.society_home_gridview_item, null);
          
         BarSection nSection=new  BarSection();
         nSection=data.get(position);	
         
        RoundImageView nItemImage = (RoundImageView) vi.findViewById(R.id.ItemImage);
        TextView nItemText = (TextView) vi.findViewById(R.id.ItemText);
 	   
        nItemText.setText(nSection.getName());
        // Both views carry the section id as their tag, so the id can be read back from either
        // one.
        nItemText.setTag( nSection.getSectionId());
        imageLoader.DisplayImage(nSection.getLogoImage(), nItemImage); 
        String.valueOf(nSection.getSectionId());
        nItemImage.setTag(nSection.getSectionId());
        
		return vi;
      }
}
