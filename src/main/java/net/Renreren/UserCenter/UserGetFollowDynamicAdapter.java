/*
 * Turns each map of the follow feed into a row, reusing inflated rows through ViewHolder tags. The
 * list it is given is the activity's own itemLists, so rows appended there show after
 * notifyDataSetChanged. Avatars load through one ImageLoader; a post picture loads through
 * ImageLoaderDynamicPic only for ftype "2" rows, sized to the width the activity passes in. Taps
 * on the avatar or nickname open that user's page, and taps on the text or picture open type "2"
 * posts.
 */
package net.Renreren.UserCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.ImageLoaderDynamicPic;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;

public class UserGetFollowDynamicAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	public ImageLoader imageLoader;
	public ImageLoaderDynamicPic imageLoaderDynamicp;
	/**
	 * Width handed to the picture loader; the constructor replaces it with imageWidth.
	 */
	private int defaultWidth = 700;

	public UserGetFollowDynamicAdapter(Activity a,
			ArrayList<HashMap<String, String>> d, int imageWidth) {
		data = d;
		defaultWidth = imageWidth;
		activity =a;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		imageLoaderDynamicp = new ImageLoaderDynamicPic(
				activity.getApplicationContext());
	}

	public ArrayList<HashMap<String, String>> getData() {
		return this.data;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so taps are handled by the listeners getView sets on
		// views inside the row.
		return false;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map; callers read maps through getData().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its child views looked up once; a recycled row gets them back
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.user_get_follow_dynamic_row, null, false);
			holder.textView = (TextView) convertView
					.findViewById(R.id.txt_duration);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.user_photo);
			holder.ivUserAvatar = (RoundImageView) convertView
					.findViewById(R.id.ivUser_Avatar);
			holder.userName = (TextView) convertView
					.findViewById(R.id.txt_sharename);
			holder.txtCreateTime = (TextView) convertView
					.findViewById(R.id.txt_createtime);
			holder.txtViewCount = (TextView) convertView
					.findViewById(R.id.txt_view);
			holder.txtCommentCount = (TextView) convertView
					.findViewById(R.id.txt_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		HashMap<String, String> news = new HashMap<String, String>();

		news = data.get(position);
		holder.txtCreateTime.setText(news.get("fcreatetime"));
		holder.textView.setText(news.get("fname"));
		holder.userName.setText(news.get("fnickname"));
		// Each map must hold ftype and fimage, since equals is called on them with no null check.
		final String fType = news.get("ftype");
		final String fId = news.get("fid");
		// 加载圆形头像
		String avatar = news.get("favatar") == "" ? "" : news.get("favatar");
		// The size fields live on the shared loaders, so they are set again before each call
		// rather than once per row.
		imageLoader.REQUIRED_SIZE = 100;
		imageLoader.DisplayImage(avatar + "_big.jpg", holder.ivUserAvatar);
		if (fType.equals("2")) {
			holder.txtViewCount.setText("浏览" + news.get("fview") + "次");
			holder.txtCommentCount.setText("回复" + news.get("fcomment") + "次");
		} else {
			// These rows carry no view count (fview is their likes), so this slot shows their replies.
			holder.txtViewCount.setText("回复" + news.get("fcomment") + "次");
			holder.txtCommentCount.setText(news.get("fview") + "人赞过");
		}
		if (!news.get("fimage").equals("")) {
			imageLoaderDynamicp.REQUIRED_SIZE = 200;
			imageLoaderDynamicp.defaultWidth = defaultWidth;
			imageLoaderDynamicp.isAutoImage = true;
			holder.imageView.setVisibility(View.VISIBLE);
			// Only type "2" rows load the picture; other rows hide the view made visible just
			// above.
			if (fType.equals("2")) {
				imageLoaderDynamicp.DisplayImage(
						("http://www.app-host.example/Uploads/BarThread/" + news
								.get("fimage")), holder.imageView);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}

		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind because rows are recycled; each new one captures
		// this row's fuid, ftype and fid.
		final String strUserID = news.get("fuid");
		// 点击头像打开该用户主页
		holder.ivUserAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentOtherUser = new Intent(activity,
						SnsOtherUserActivity.class);
				intentOtherUser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentOtherUser.putExtra("UserId", strUserID);
				activity.startActivity(intentOtherUser);
			}
		});
		// 点击昵称打开该用户主页
		holder.userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentOtherUser = new Intent(activity,
						SnsOtherUserActivity.class);
				intentOtherUser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentOtherUser.putExtra("UserId", strUserID);
				activity.startActivity(intentOtherUser);
			}
		});
		// 点击文字打开帖子
		holder.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Text taps on rows of other types do nothing.
				if (fType.equals("2")) {
					Cls_Home_Post.ViewFormData(activity, "2", fId, "");
				}
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (fType.equals("2")) {
					Cls_Home_Post.ViewFormData(activity, "2", fId, "");
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views, found once at inflation and kept in the row's tag.
	 */
	static class ViewHolder {
		TextView textView;
		ImageView imageView;
		RoundImageView ivUserAvatar;
		TextView userName;
		TextView txtCreateTime;
		TextView txtViewCount;
		TextView txtCommentCount;
	}

}
