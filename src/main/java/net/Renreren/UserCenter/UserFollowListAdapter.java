/*
 * Binds each user map in the list to a row showing nickname, introduction, sex, age, level, a VIP
 * icon, a reputation icon and an avatar loaded through ImageLoader. It keeps the list it was
 * given, not a copy, so rows the activity appends show up after notifyDataSetChanged.
 */
package net.Renreren.UserCenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundRectImageView;
import net.Renreren.BeautySPA.R;

public class UserFollowListAdapter  extends BaseAdapter {

	private Activity activity;
	/**
	 * The same list object the caller passed in; the caller may keep adding to it.
	 */
	private ArrayList<LinkedHashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	
	public UserFollowListAdapter(Activity a, ArrayList<LinkedHashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

	}
	
	public ArrayList<LinkedHashMap<String, String>> getData(){
		return data;
	}
	
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the row map; callers read rows through getData instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given and otherwise inflates the row layout with no parent.
	 * Every map is expected to hold each key read below: a missing vip or reputation throws, the
	 * catch swallows it, and the view is returned with only the earlier fields updated.
	 */
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View vi = convertView;
		try {
			if (convertView == null) {
				vi = inflater.inflate(R.layout.user_follow_list_row, null);
			}

			RoundRectImageView thumb_image = null;
			TextView txtnickname=null;//用户昵称
			TextView txtDesc=null; //用户个性签名
			TextView txtSex=null; //用户性别
			TextView txtAge=null; //用户年龄
			TextView txtLv=null;//用户级别
			Button btnVip=null;
			Button btnUserWeiWang=null;
			
			txtnickname = (TextView) vi.findViewById(R.id.txtnickname);
			txtDesc = (TextView) vi.findViewById(R.id.user_des);
			txtSex= (TextView) vi.findViewById(R.id.txtsex);
			txtAge = (TextView) vi.findViewById(R.id.txtage);
			txtLv = (TextView) vi.findViewById(R.id.txtLv);
			btnVip = (Button) vi.findViewById(R.id.btnUserVip);
			btnUserWeiWang = (Button) vi.findViewById(R.id.user_weiwang_icon);
			thumb_image = (RoundRectImageView) vi.findViewById(R.id.list_image);
			HashMap<String, String> News = new HashMap<String, String>();
			News = data.get(position);
			
			txtnickname.setText(News.get("nickname"));

			txtDesc.setText(News.get("introduction"));
			txtSex.setText(News.get("sex"));
			// A missing age or rank key shows as the text "null" with the suffix or prefix around
			// it.
			txtAge.setText(News.get("age")+"岁");
			txtLv.setText("Lv"+News.get("rank"));
			
			if(News.get("vip").equals("1"))
				btnVip.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.user_vip), null, null, null);
			else
				btnVip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			
			//显示威望等级icon
			if(News.get("reputation").equals("2")) {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.user_ww_lev_2), null, null, null);
			}
			else if(News.get("reputation").equals("3")){
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.user_ww_lev_3), null, null, null);
			}
			else if(News.get("reputation").equals("4")){
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.user_ww_lev_4), null, null, null);
			}
			else if(News.get("reputation").equals("5")){
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.user_ww_lev_5), null, null, null);
			}
			else if(News.get("reputation").equals("6")){
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.user_ww_lev_6), null, null, null);
			}
			else {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.user_ww_lev_1), null, null, null);
			}
			
			String avatar = "";
			if(News.get("avatar") == "") {
				avatar = "";
			} else {
				avatar = News.get("avatar");
			}
			
			// The size is set on the loader before every call. The URL is the avatar value with
			// _big.jpg appended.
			imageLoader.REQUIRED_SIZE=200;					
			imageLoader.DisplayImage(avatar+"_big.jpg", thumb_image);
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return vi;
	}

}
