/*
 * Builds the scrolling list rows for short posts held in a shared list of WeiBoThread entries.
 * getView inflates a row for one entry and fills it in. It loads the first photo and the avatar
 * through two image loaders, sets the follow badge, and wires taps for the photo, share, like and
 * collect controls. Entries whose type is "1" are shown as promoted rows with fixed labels and one
 * tap target. All other entries show author, date and counters. Both loaders are created once in
 * the constructor and shared by every row, so flags set on them while one row is drawn carry over
 * to later rows.
 */
package net.Renreren.WeiBoShow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.ImageLoaderDynamicPic;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.PicSelect.ShowListImageView;

/**
 * Adapter whose positions index straight into the list it was given, with no copy taken.
 */
public class WeiBoListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<WeiBoThread> data;
	private LayoutInflater inflater = null;
	/**
	 * Loader for avatars and ordinary post photos; public and shared by every row.
	 */
	public ImageLoader imageLoader;
	/**
	 * When false, post photos are not fetched until the user taps them.
	 */
	private boolean isLoadBigImage = true;
	/**
	 * Loader used only for the photo of type "1" entries.
	 */
	private ImageLoaderDynamicPic imageLoaderDynamicp;

	/**
	 * imageWidth becomes the dynamic loader's default width; isLoadImage decides whether ordinary
	 * photos download at once.
	 */
	public WeiBoListAdapter(Activity a, ArrayList<WeiBoThread> d,
			int imageWidth, boolean isLoadImage) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.isLoadBigImage = isLoadImage;

		imageLoaderDynamicp = new ImageLoaderDynamicPic(
				activity.getApplicationContext());
		imageLoaderDynamicp.REQUIRED_SIZE = 200;
		imageLoaderDynamicp.defaultWidth = imageWidth;
		
		imageLoaderDynamicp.isAutoImage = true;
	}

	/**
	 * Returns the live backing list, so changes made through it show up after the next
	 * notifyDataSetChanged.
	 */
	public ArrayList<WeiBoThread> getData() {
		return data;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Uses the post id rather than the position, so a row keeps its id when entries move; the Long
	 * from getThreadId is unboxed here.
	 */
	public long getItemId(int position) {
		return getThreadId(position);
	}

	public WeiBoThread getItem(int position) {
		return data.get(position);
	}

	/**
	 * The new WeiBoThread is replaced at once by the list entry; only that entry's id is returned.
	 */
	public Long getThreadId(int position) {
		WeiBoThread nThread = new WeiBoThread();
		nThread = data.get(position);
		return nThread.getWeiBoId();
	}

	/**
	 * A fresh row is inflated on each call and filled from data.get(position). Any exception or
	 * error while filling is caught, and the partly filled view, or convertView if inflation
	 * itself failed, is still returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final TextView title, artist, toform;
		TextView duration, txtFollow;
		ImageView imgView;
		RoundImageView ivUserAvatar;

		try {
			vi = inflater.inflate(R.layout.weibo_content_list_row, null);

			title = (TextView) vi.findViewById(R.id.title);
			artist = (TextView) vi.findViewById(R.id.artist);
			toform = (TextView) vi.findViewById(R.id.toform);
			duration = (TextView) vi.findViewById(R.id.duration);
			txtFollow = (TextView) vi.findViewById(R.id.tvFollow);
			imgView = (ImageView) vi.findViewById(R.id.body_photo);
			ivUserAvatar = (RoundImageView) vi.findViewById(R.id.user_photo);

			final Button btnlike = (Button) vi.findViewById(R.id.like_btn);
			final Button btncomment = (Button) vi.findViewById(R.id.comment_btn);
			final Button btnshare = (Button) vi.findViewById(R.id.share_btn);

			LinearLayout llcomment = (LinearLayout) vi.findViewById(R.id.comment_ll);
			LinearLayout llbtnshare = (LinearLayout) vi.findViewById(R.id.share_ll);
			LinearLayout llbtnlike = (LinearLayout) vi.findViewById(R.id.like_ll);
			LinearLayout lineBottom = (LinearLayout) vi.findViewById(R.id.lineBottom);
			RelativeLayout relToADWeb = (RelativeLayout) vi.findViewById(R.id.wb_body_rel);

			WeiBoThread nThread = new WeiBoThread();
			nThread = data.get(position);

			final String weiboId = nThread.getWeiBoId().toString();
			final String weiboType = nThread.getWBType();

			// Photo field holds one or more addresses joined by ';'. Only the first is shown; for
			// "a.jpg;b.jpg", "a.jpg" is used.
			if (!nThread.getWBPhoto().equals("")) {
				final String[] photoList = nThread.getWBPhoto().split(";");
				imgView.setVisibility(View.VISIBLE);
				String tempPhotoAdd = "";
				if (photoList[0].contains("http://"))
					tempPhotoAdd = photoList[0];
				else
					tempPhotoAdd = "http://www.app-host.example/Uploads/Microblog"
							+ photoList[0];
				
				
				// Promoted entries go through the dynamic loader; all others use the shared loader
				// and its placeholder.
				if (weiboType.equals("1")) {					
					imageLoaderDynamicp.DisplayImage(tempPhotoAdd, imgView);
				} else {				

					// IsNoDown is set on the shared loader, so it stays set for later rows until a
					// photo tap clears it. The tag marks this view so the first tap knows to
					// download.
					if (!isLoadBigImage) {
						imageLoader.IsNoDown = true;
						imgView.setTag("NoWifi");
					}

					// Placeholder must be set before DisplayImage, which shows it while the
					// picture loads.
					imageLoader.stub_id = R.drawable.home_intro_1;
					imageLoader.DisplayImage(tempPhotoAdd,
							imgView);
				}

				// Copied to a final local so the click handler can capture it.
				final String photoUrl = tempPhotoAdd;

				// A tagged image was not downloaded yet: the first tap loads it,
				// later taps open the image viewer.
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						if (v.getTag() != null && !v.getTag().equals("")) {
							ImageView tempImageShow = (ImageView) v
									.findViewById(R.id.body_photo);
							imageLoader.IsNoDown = false;
							imageLoader.DisplayImage(photoUrl, tempImageShow);
							v.setTag("");
						} else {
							// Paths of five characters or fewer do not open the viewer, which gets
							// this single address and a folder name built from the post id.
							if (photoUrl.length() > 5) {
								Intent intent = new Intent(activity,
										ShowListImageView.class);
								intent.putExtra("DirPath", "/WB" + weiboId);
								intent.putExtra("ImageList", photoUrl);
								activity.startActivity(intent);
							}
						}
					}
				});

			} else {
				imgView.setVisibility(View.GONE);
			}

			// -1 hides the badge. 0 shows the follow style and tags the badge with the author's
			// user id. 1 shows the followed style with tag "1". Any other value leaves the badge
			// as inflated.
			switch (nThread.getWBIsFollow()) {
			case -1:
				txtFollow.setVisibility(View.GONE);
				break;
			case 0:
				txtFollow.setTag(nThread.getWBUserId());
				txtFollow.setText("关 注");
				txtFollow.setTextColor(activity.getResources().getColor(
						R.color.abs_bottom_txt));
				txtFollow.setBackgroundResource(R.drawable.user_follow_btn_bg);
				break;
			case 1:
				txtFollow.setTag("1");
				txtFollow.setText("已关注");
				txtFollow.setTextColor(Color.parseColor("#bdbdbd"));
				txtFollow
						.setBackgroundResource(R.drawable.sns_replay_btn_shape_normal);
				break;
			default:
				break;
			}		

			// The body is rendered as HTML; imgGetter supplies the drawables for any img tags.
			duration.setText(Html.fromHtml(nThread.getWBBody(), imgGetter, null));

			// The avatar address gets "_big.jpg" appended, so "…/u12" is requested as
			// "…/u12_big.jpg".
			imageLoader.DisplayImage(nThread.getWBUserAvatar()
					+ "_big.jpg", ivUserAvatar);

			// Promoted row: fixed title, time and source labels, the bottom bar hidden, and the
			// photo and avatar made unclickable.
			if (weiboType.equals("1")) {
				ivUserAvatar.setTag("0");
				lineBottom.setVisibility(View.GONE);
				artist.setText("10分钟前");
				toform.setText("来自:美肤");
				title.setText("推广");	

				imgView.setClickable(false);
				ivUserAvatar.setClickable(false);

				// Cls_Home_Post.ViewFormData receives the post id as a type, the date-created
				// field as its target, and the TBID field.
				final String strADWeb = nThread.getWBDateCreated();
				final String strADType = String.valueOf(nThread
						.getWeiBoId());
				final String strTBID = String.valueOf(nThread.getWBTBID());

				relToADWeb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Cls_Home_Post.ViewFormData(activity, strADType, strADWeb, strTBID);
					}
				});

			} else {
				// Ordinary row: both labels are made visible again and filled from the entry.
				lineBottom.setVisibility(View.VISIBLE);

				toform.setVisibility(View.VISIBLE);
				artist.setVisibility(View.VISIBLE);

				title.setText(nThread.getWBAuthor());
				ivUserAvatar.setTag(nThread.getWBUserId());
				toform.setText("来自:美肤");
				artist.setText(nThread.getWBDateCreated());
				btnlike.setText(nThread.getWBLikeCount());

				// The post id is stored as a tag on the like, collect and share views.
				btnlike.setTag(nThread.getWeiBoId());
				btncomment.setTag(nThread.getWeiBoId());
				llcomment.setTag(nThread.getWeiBoId());

				// Collect state 1 selects the pressed icon and collected label; any other value
				// selects the normal ones.
				if (nThread.getWBIsCellect() == 1) {
					btncomment.setText("已收藏");
					btncomment
							.setCompoundDrawablesWithIntrinsicBounds(
									activity.getResources().getDrawable(
											R.drawable.mf_collect_press),
									null, null, null);
				} else {
					btncomment.setText("收藏");
					btncomment.setCompoundDrawablesWithIntrinsicBounds(activity
							.getResources().getDrawable(
									R.drawable.mf_collect_normal), null, null,
							null);
				}

				llbtnshare.setTag(nThread.getWeiBoId());
				btnshare.setTag(nThread.getWeiBoId());

				final String weiboTxtCom = nThread.getWBBody();
				final String weiboTxtID = String.valueOf(nThread
						.getWeiBoId());

				// The frame around the share button and the button itself open the same share
				// screen, passing the body text and a share page address ending in the post id.
				llbtnshare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(activity,
									UmengShareActivity.class);

							intent.putExtra("contentService", "微博分享");
							intent.putExtra("strContent", weiboTxtCom);
							intent.putExtra(
									"contentUrl",
									"http://www.app-host.example/applications/Microblog/MicroBlogInterface/share.aspx?id="
											+ weiboTxtID);

							activity.startActivity(intent);
						} catch (Exception ex) {
							Toast.makeText(activity, ex.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				btnshare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(activity,
									UmengShareActivity.class);

							intent.putExtra("contentService", "微博分享");
							intent.putExtra("strContent", weiboTxtCom);
							intent.putExtra(
									"contentUrl",
									"http://www.app-host.example/applications/Microblog/MicroBlogInterface/share.aspx?id="
											+ weiboTxtID);

							activity.startActivity(intent);
						} catch (Exception ex) {
							Toast.makeText(activity, ex.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				// The frame and the button both add one to the shown count, for example "12"
				// becomes "13", then report the like for this post id. Each tap adds again.
				llbtnlike.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String templikeTxt = btnlike.getText().toString();
						int nVlaue = Integer.valueOf(templikeTxt).intValue() + 1;
						btnlike.setText(String.valueOf(nVlaue));
						Cls_WeiBo_Post.SetZanWeiBo(weiboTxtID);
					}
				});

				btnlike.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String templikeTxt = btnlike.getText().toString();
						int nVlaue = Integer.valueOf(templikeTxt).intValue() + 1;
						btnlike.setText(String.valueOf(nVlaue));
						Cls_WeiBo_Post.SetZanWeiBo(weiboTxtID);
					}
				});

				// Sets the same icon and label again and adds the text colour for each state.
				try {
					if (nThread.getWBIsCellect() == 1) {
						btncomment
								.setCompoundDrawablesWithIntrinsicBounds(
										activity.getResources().getDrawable(
												R.drawable.mf_collect_press),
										null, null, null);
						btncomment.setText("已收藏");

						btncomment.setTextColor(Color.parseColor("#ff627f"));
					} else {
						btncomment.setCompoundDrawablesWithIntrinsicBounds(
								activity.getResources().getDrawable(
										R.drawable.mf_collect_normal), null,
								null, null);
						btncomment.setText("收藏");

						btncomment.setTextColor(Color.parseColor("#838d99"));
					}
				} catch (Exception ex) {
				}
			}

			// Position is stored on the row itself.
			vi.setTag(position);
		} catch (Exception ex) {
		} catch (Throwable th) {
		}

		return vi;
	}

	/**
	 * Returns null for every source, so no picture is fetched for img tags in post bodies.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String urlnull) {
			return null;
		}
	};

}
