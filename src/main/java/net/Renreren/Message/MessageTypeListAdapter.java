/*
 * Binds a list of string maps to list rows, one row per map, using the keys "toolname", "tooldes",
 * "toolMessCount" and "toolImage". getView reuses a recycled row or inflates a new one. It fills
 * the title and description, shows the count badge only for a real count, and loads a drawable
 * whose name is held in the map.
 */
package net.Renreren.Message;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.RoundRectImageView;
import net.Renreren.BeautySPA.R;

public class MessageTypeListAdapter extends BaseAdapter{
	
	private Activity activity; 
	private ArrayList<HashMap<String, String>> data; 
	/**
	 * Static, so all adapters share it, and each new adapter replaces it with its own activity's
	 * inflater.
	 */
	private static LayoutInflater inflater=null;
	
	public MessageTypeListAdapter(Activity pActivity,ArrayList<HashMap<String, String>> d) { 
		 activity=pActivity;
		 data=d;
		 inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	
	public ArrayList<HashMap<String, String>> getData() {
        return data;
    } 

	public int getCount() {
        return  data.size();
    }

    /**
     * Returns the position itself rather than the row map, so callers read rows through getData().
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View pView, ViewGroup viewGroup) {
    	View vi=pView;
        try{
        	// A row is inflated only when the list supplies no recycled view.
        	if(pView ==null) vi = inflater.inflate(R.layout.message_type_list_row, null);
            TextView txtName = (TextView)vi.findViewById(R.id.tool_name); // 标题
            TextView txtDes = (TextView)vi.findViewById(R.id.tool_des);
            TextView txtMessCount = (TextView)vi.findViewById(R.id.txtNoticeHint);
            LinearLayout llMess = (LinearLayout)vi.findViewById(R.id.llMessNotice);
            RoundRectImageView thumb_image=(RoundRectImageView)vi.findViewById(R.id.list_image); // 缩略图 
            HashMap<String, String> News = new HashMap<String, String>(); 
            News= data.get(i);
            // 设置ListView Item内容
            txtName.setText(News.get("toolname"));
            txtDes.setText(News.get("tooldes"));
            // A count such as "3" shows the badge with that text, while "" or "0" hides it. Both
            // branches set visibility, so a recycled row never keeps an old badge.
            if(!News.get("toolMessCount").equals("") && !News.get("toolMessCount").equals("0")){
            	llMess.setVisibility(View.VISIBLE);
            	txtMessCount.setText(News.get("toolMessCount"));
            }else{
            	llMess.setVisibility(View.GONE);
            }
            
            int id;
            if(!News.get("toolImage").equals("")){                	
            	Resources res = activity.getResources();  
    	 		// The lookup is by name: for "icon_a" the string becomes
    	 		// "<package>:drawable/icon_a". getIdentifier returns 0 when no such drawable
    	 		// exists.
    	 		id =res.getIdentifier(activity.getPackageName()+":drawable/"+News.get("toolImage"), null, null); 
    	 		thumb_image.setImageResource(id);
            }
        }catch(Exception ex){

        }finally{
        	// Returning from finally hands back the view even when binding throws, and the
        	// exception is dropped.
        	return vi;
        }
    }
}
