/*
 * Fills the right-hand list with one row per person, drawn from string maps keyed nickname,
 * introduction, avatar and uid. getView binds the name and introduction, starts an avatar load and
 * wires two taps. Tapping the ask label opens a chat with that person, and tapping the avatar
 * opens their profile. The adapter keeps the list it was given rather than a copy, so changes the
 * caller makes to it appear after the next redraw.
 */
package net.Renreren.Message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsOtherUserActivity;

public class AdvisorySelServiceAdapter extends BaseAdapter {


	private Activity activity;
	/**
	 * Static, so every instance shares one inflater, and each constructor call replaces it with
	 * one from its own activity.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<LinkedHashMap<String, String>> data;
	public ImageLoader imageLoader;
	public AdvisorySelServiceAdapter(Activity a,
			ArrayList<LinkedHashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// The loader's stub_id is set before any row is drawn, so each DisplayImage call from this
		// adapter uses it.
		imageLoader.stub_id = R.drawable.society_add_group;
	}
	public ArrayList<LinkedHashMap<String, String>> getData() {
		return data;
	}
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the row's map; callers read row data through getData().
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public String strListName = "SelTypeName";
	public String strListID = "SelTypeID";
	public String strListCount = "count";

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// Recycled rows are reused as they are. Every text and listener below is set again on each
		// call, so a reused row never keeps the previous person's values.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.advisory_sel_list_right_row, null);
		}
		TextView titleName = (TextView) vi.findViewById(R.id.txt_group_name);
		final RoundImageView nItemImage = (RoundImageView) vi.findViewById(R.id.btn_show_group_image);


		TextView titleDes = (TextView) vi.findViewById(R.id.txt_group_des);



		TextView txtQuestAd = (TextView) vi.findViewById(R.id.txtQuestAd);


		HashMap<String, String> item = new HashMap<String, String>();
		item = data.get(position);
		// A key missing from the map gives null text here rather than an error.
		titleName.setText(item.get("nickname"));
		titleDes.setText(item.get("introduction"));
		// The image address is the avatar value with "_big.jpg" appended, so an avatar of "abc"
		// loads "abc_big.jpg".
		imageLoader.DisplayImage(item.get("avatar") + "_big.jpg", nItemImage);

		// Copied into final locals so that each row's listeners keep that row's person even after
		// the view is rebound.
		final String strfUserId = item.get("uid");
		final String strfNickName = item.get("nickname");
		txtQuestAd.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Records the "User7" analytics event before the chat screen is launched.
					MobclickAgent.onEvent(activity, "User7");
					final Intent intent = new Intent();
					intent.setClass(activity, ChatActivity1.class);
					// The chat always opens with session "0" and the VIP flag set, whatever the
					// row.
					intent.putExtra("SessionID","0");
					intent.putExtra("IsVipUser", true);
					intent.putExtra("OtherUserId", strfUserId);
					intent.putExtra("OtherUserNickName", strfNickName);
					activity.startActivity(intent);
				}

		});
		nItemImage.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					final Intent intent = new Intent(activity,
							SnsOtherUserActivity.class);
					intent.putExtra("UserId", strfUserId);
					activity.startActivity(intent);
				}

		});


		return vi;
	}


}
