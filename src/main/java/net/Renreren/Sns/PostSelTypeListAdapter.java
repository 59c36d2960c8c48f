/*
 * Feeds a list of BarSection to a ListView, one row per section showing its name and logo. Rows
 * are inflated from post_sel_type_list_row or reused from convertView, and each logo is loaded
 * through ImageLoader. Item ids are the numeric section ids.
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

public class PostSelTypeListAdapter extends BaseAdapter {


	private Activity activity;
	private ArrayList<BarSection> data;
	/**
	 * Static, so each new adapter replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public PostSelTypeListAdapter(Activity a, ArrayList<BarSection> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// Sets the loader's stub_id before any row is drawn.
		imageLoader.stub_id=R.drawable.society_add_group;
	}

	public ArrayList<BarSection> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		// Uses the parsed section id as the row id, so a section with a non-numeric id throws
		// here.
		return getSectionId(position);
	}
 
	@Override
	public BarSection getItem(int position) {
		return data.get(position);
	}

	public Long getSectionId(int position) {
		BarSection nBar= new BarSection();
		nBar=data.get(position);
		return nBar.getSectionId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row keeps its old views and content; only the name and image are rebound
		// below, so both must be set for every row.
		if (convertView == null)
			vi = inflater.inflate(R.layout.post_sel_type_list_row,
					null);
		TextView titleName = (TextView) vi
				.findViewById(R.id.txt_group_name);
		RoundImageView nItemImage = (RoundImageView) vi.findViewById(R.id.btn_show_group_image);
		BarSection nSection= new BarSection();
		nSection=data.get(position);
		titleName.setText(nSection.getName()); 
		imageLoader.DisplayImage(nSection.getLogoImage(),  nItemImage);
		return vi;
	}

}
