/*
 * Binds home recommendation rows to a list. The caller's list is the backing data, but rows are
 * read from a copy taken in the constructor and again on each notifyDataSetChanged. getView fills
 * a row, shows or hides the caller's back-to-top button by position, and sends row clicks to
 * Cls_Home_Post.ViewFormData.
 */
package net.Renreren.Home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;

/**
 * 首页推荐列表
 */
public class HomeTuiJListAdapter extends BaseAdapter {

	private Activity activity;
	private HomeActivity tempcontext;
	/**
	 * Held by reference from the caller. This adapter only reads it, to copy it into fShown.
	 */
	private ArrayList<HashMap<String, String>> data;
	/** 列表显示的行：HomeActivity 在后台线程里预取下一页，直接加到 data 里，通知刷新后才显示 */
	private ArrayList<HashMap<String, String>> fShown;
	private LayoutInflater inflater;
	private int fWidth;
	private Boolean fIsLoadImage;

	public ImageLoader imageLoader;

	public HomeTuiJListAdapter(Activity activity, ArrayList<HashMap<String, String>> items,
			int widthPixels, Boolean isLoadImage, HomeActivity context) {
		this.activity = activity;
		this.data = items;
		// Count and positions come from this copy, so they stay fixed while another thread
		// appends. For example, 20 shown rows plus 10 appended still report 20 until the next
		// refresh.
		this.fShown = new ArrayList<HashMap<String, String>>(items);
		this.fWidth = widthPixels;
		this.fIsLoadImage = isLoadImage;
		this.tempcontext = context;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoader.stub_id = R.drawable.home_intro_1;
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy is taken before the super call, so the rebinding that the super call triggers
		// already sees the new rows.
		fShown = new ArrayList<HashMap<String, String>>(data);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fShown.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return fShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows come back with the last row's state, so each branch below sets visibility
		// again. New rows are inflated without a parent.
		if (vi == null)
			vi = inflater.inflate(R.layout.home_tj_listview_row, null);

		final HashMap<String, String> map = fShown.get(position);

		ImageView ivUserPhoto = (ImageView) vi.findViewById(R.id.user_photo);
		TextView txtUserName = (TextView) vi.findViewById(R.id.txt_sharename);
		TextView txtTitle = (TextView) vi.findViewById(R.id.title);
		ImageView ivPic = (ImageView) vi.findViewById(R.id.list_image);
		TextView txtRemark = (TextView) vi.findViewById(R.id.txtRemark);

		// 滚动到第4条以后显示回到顶部按钮
		if (position > 3) {
			// This follows whichever row was bound last. Binding position 4 shows the button;
			// binding position 3 while scrolling back up hides it.
			tempcontext.imageToTopBtn.setVisibility(View.VISIBLE);
		} else {
			tempcontext.imageToTopBtn.setVisibility(View.GONE);
		}

		txtUserName.setText(map.get("username"));
		txtTitle.setText(map.get("title"));

		// 话题显示回复、浏览、赞的数量
		if ("2".equals(map.get("type"))) {
			txtRemark.setText("回复 " + map.get("replyC") + "  浏览 " + map.get("viewC")
					+ "  赞 " + map.get("likeC"));
			txtRemark.setVisibility(View.VISIBLE);
		} else {
			txtRemark.setVisibility(View.GONE);
		}

		if (fIsLoadImage) {
			// The picture height is half the width passed in, e.g. 720 px gives 360 px.
			ivPic.getLayoutParams().height = fWidth / 2;
			ivPic.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(map.get("tjpic"), ivPic);
			imageLoader.DisplayImage(map.get("userpath"), ivUserPhoto);
		} else {
			ivPic.setVisibility(View.GONE);
		}

		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// map is final and belongs to this row, so a recycled view's new listener opens
				// the item the view now shows.
				Cls_Home_Post.ViewFormData(activity, map.get("type"), map.get("path"),
						map.get("object"));
			}
		});
		return vi;
	}
}
