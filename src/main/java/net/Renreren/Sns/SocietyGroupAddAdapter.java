/*
 * Turns a list of string maps into a column of buttons, one per map, labelled with the map's
 * categoryName value. The button whose categoryID equals the selected ID given to the constructor
 * gets a highlighted background, white text and its own margins, and the adapter keeps it in
 * tempbtn. getView inflates a fresh row on every call and renames each button's view id to its
 * list position, so a row is never reused. getItem returns null and getItemId returns 0, so
 * callers read rows through getData, getBrandsId and getBrandsName.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.Renreren.BeautySPA.R;

public class SocietyGroupAddAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<LinkedHashMap<String, String>> data;
    /**
     * Static, so every instance shares one inflater and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater=null;
    
    public String strListName = "categoryName";
    public String strListID = "categoryID";
    public String strListCount = "count";
    /**
     * Compared as a string against each row's categoryID value; the constructor overwrites the
     * default "1".
     */
    private String selIndex = "1";
    
    /**
     * Left pointing at the highlighted button from the most recent getView call; it stays null if
     * no drawn row matched selIndex.
     */
    public Button tempbtn = null;

    public SocietyGroupAddAdapter(Activity activity, ArrayList<LinkedHashMap<String, String>> items, String selectedId) {
        this.activity = activity;
        this.data = items;
        this.selIndex = selectedId;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    public ArrayList<LinkedHashMap<String, String>> getData() {
        return this.data;
    }   
    /**
     * Parses the row's categoryID text as an int; a non-numeric or missing value throws
     * NumberFormatException, and a position out of range throws IndexOutOfBoundsException.
     */
    public Integer getBrandsId(int position) {
        LinkedHashMap<String, String> brands = new LinkedHashMap<String, String>();
        brands = data.get(position);
        return Integer.parseInt(brands.get(strListID));
    }  
    public String getBrandsName(int position) {
        LinkedHashMap<String, String> brands = new LinkedHashMap<String, String>();
        brands = data.get(position);
        return brands.get(strListName);
    } 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // 按钮的 id 会被改成 position，之后就找不到它了，所以每次都新建一行（复用的行会留着旧的名称和 id）
        {
            vi = inflater.inflate(R.layout.society_group_add_list_left_row, null);

            Button title = (Button)vi.findViewById(R.id.txtSpeciesName);
            LinkedHashMap<String, String> brands = new LinkedHashMap<String, String>();
            brands = data.get(position);

            title.setId(position);
            // A row without a categoryID key has a null value here and throws
            // NullPointerException.
            if(brands.get(strListID).equals(selIndex)){
            	title.setBackgroundResource(R.drawable.sns_replay_btn_shape);
            	title.setTextColor(Color.WHITE);
    		
    		// The highlighted button gets new wrap-content params centred horizontally with
    		// margins 1, 25, 1, 5, replacing the ones from the row layout.
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.setMargins(1,25, 1, 5);
    		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		title.setLayoutParams(params);
            	tempbtn = title;
            }
            // The label is set after highlighting, so both highlighted and plain rows show their
            // name.
            title.setText(brands.get(strListName));
        }
        return vi;
    }


}
