/*
 * Binds rows of maps to the cms_network_list_row layout and picks one of two row shapes per
 * position. An ad row shows its title, a fixed label and its pic, and hides the sticky mark and
 * both counters. An article row shows subject, summary, like and read counts, plus the sticky mark
 * when IsSticky is "True". Rows are recycled, so both branches set the visibility of all three
 * optional views. Pictures go through ImageLoader, whose placeholder and no-download switch are
 * set once in the constructor.
 */
package net.Renreren.Cms;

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
 * CMS文章列表适配器。行是Cls_Cms_Post.GetCmsList的map：isad为"1"是广告行(title,pic)，其余为文章行。
 */
public class CmsListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every instance uses the inflater set by the latest constructor.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	/**
	 * @param isLoadImage false时不下载图片，只显示已缓存的
	 */
	public CmsListAdapter(Activity a, ArrayList<HashMap<String, String>> d,
			boolean isLoadImage) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoader.stub_id = R.drawable.home_intro_1;
		imageLoader.IsNoDown = !isLoadImage;
	}

	public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.cms_network_list_row, null);
		ImageView ivImage = (ImageView) vi.findViewById(R.id.list_image);
		TextView txtTitle = (TextView) vi.findViewById(R.id.title);
		TextView txtSummary = (TextView) vi.findViewById(R.id.duration);
		View ivSticky = vi.findViewById(R.id.ivToDayThread);// 置顶标记
		TextView txtLove = (TextView) vi.findViewById(R.id.mylove);
		TextView txtShow = (TextView) vi.findViewById(R.id.showcount);

		HashMap<String, String> map = data.get(position);
		// Comparing from the constant handles a row with no isad key: null is not "1", so that row
		// is drawn as an article.
		if ("1".equals(map.get("isad"))) {// 广告
			txtTitle.setText(map.get("title"));
			txtSummary.setText("推广");
			ivSticky.setVisibility(View.GONE);
			txtLove.setVisibility(View.GONE);
			txtShow.setVisibility(View.GONE);
			imageLoader.DisplayImage(map.get("pic"), ivImage);
		} else {
			txtTitle.setText(map.get("Subject"));
			txtSummary.setText(map.get("Summary"));
			// The match is exact and case-sensitive, so "true" or a missing value hides the mark.
			ivSticky.setVisibility("True".equals(map.get("IsSticky")) ? View.VISIBLE
					: View.GONE);
			txtLove.setVisibility(View.VISIBLE);
			// Plain concatenation: a SupportCount of "12" shows as 赞 12.
			txtLove.setText("赞 " + map.get("SupportCount"));
			txtShow.setVisibility(View.VISIBLE);
			txtShow.setText("阅读 " + map.get("HitTimes"));
			imageLoader.DisplayImage(map.get("FeaturedImage"), ivImage);
		}
		return vi;
	}
}
