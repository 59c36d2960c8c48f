/*
 * Feeds a list of BarSection objects into rows showing each section's name, description, logo and
 * a follow icon. Logos load through an ImageLoader that shows the society_add_group drawable until
 * the image arrives. Rows are reused through convertView, which works because every view in the
 * row is overwritten on each call. The follow icon carries the section id and subscribe flag as
 * view tags, and its drawable is picked from that flag.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;

public class SocietyGroupAddSamllAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<BarSection> data;
    private static LayoutInflater inflater=null;

    public ImageLoader imageLoader;
    
    public String strListName = "SelTypeName";
    public String strListID = "SelTypeID";
    public String strListCount = "count";

    public SocietyGroupAddSamllAdapter(Activity activity, ArrayList<BarSection> items) {
        this.activity = activity;
        this.data = items;
        // Static inflater, so it is shared by all instances and replaced by each new adapter.
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity.getApplicationContext());
        imageLoader.stub_id = R.drawable.society_add_group;
    }

    public ArrayList<BarSection> getData() {
        return this.data;
    }    
    @Override
    public int getCount() {
        return this.data.size();
    }
    @Override
    public long getItemId(int position) {
        // The Long from getSectionId is unboxed here, so a section with a null id throws
        // NullPointerException.
        return getSectionId(position);
    }  
    @Override
    public BarSection getItem(int position){
    	return this.data.get(position);
    }  
    public Long getSectionId(int position) {
        BarSection nBar = new BarSection();
        nBar = this.data.get(position);
        return nBar.getSectionId();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.society_group_add_list_right_row, null);
        
        TextView titleName = (TextView)vi.findViewById(R.id.txt_group_name);
        RoundImageView nItemImage = (RoundImageView) vi.findViewById(R.id.btn_show_group_image);        
        TextView titleDes = (TextView)vi.findViewById(R.id.txt_group_des);
        ImageView imageFollow = (ImageView) vi.findViewById(R.id.btn_add_follow);
        
        BarSection nSection = new BarSection();
        nSection = this.data.get(position);
        

        titleName.setText(nSection.getName());
        titleDes.setText(nSection.getDescription());
        
        imageLoader.DisplayImage(nSection.getLogoImage(), nItemImage);
        // Both values are stored on the icon view itself, so code handling a tap on the icon can
        // read the section and its state without the position.
        imageFollow.setTag(R.group_id.tag_user_group_id,nSection.getSectionId());
        imageFollow.setTag(R.group_id.tag_user_isfollow, nSection.getSubscribe());
        
        // Only a subscribe value of exactly "1" picks the out-group drawable; any other value
        // picks the add drawable, and a null value throws NullPointerException.
        if(nSection.getSubscribe().equals("1")){
        	imageFollow.setImageResource(R.drawable.society_out_group_follow);
        }else{
        	imageFollow.setImageResource(R.drawable.society_add_group_follow);
        }

        return vi;
    }


}
