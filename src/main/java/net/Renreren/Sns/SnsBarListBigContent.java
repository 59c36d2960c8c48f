/*
 * Shows one forum thread with its paged replies, and lets the reader reply, collect, like, share
 * and report, and, with rights, manage or delete. Opening the screen starts a worker that fetches
 * the thread. Its handler case fills the header, then starts the first reply-page fetch, and that
 * result creates the list adapter. Most server calls run on a new Thread that leaves its result in
 * the shared fMap or a Message and posts a code to newhander, which updates views on the main
 * thread. Paging state lives in fPI, fNextPi and MaxfPI, while fIsToLocation and fPosition choose
 * the row to scroll to after a reload.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.ImageLoaderDynamicPic;
import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BLL.SelectPagePopupWindow;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.Manager.Cls_Manager_Post;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsOtherUserActivity;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SnsBarListBigContent extends Activity implements PullDownListView.OnRefreshListioner {
	public SnsBarListBigContent() {

	}

	/**
	 * Reply rows backing the adapter. Each full-page reload clears them first, and cases 0 and 1
	 * of newhander append to them.
	 */
	ArrayList<BarPost> itemLists = new ArrayList<BarPost>();
	Button back = null;
	Button btnPostManager = null;
	Button btnPostReport = null;
	LinearLayout lineBack = null;
	Button tvManage = null;
	/**
	 * Set from the thread response's Permissions value. It is false until then, so the header's
	 * manage entry and the adapter's permission flag start off.
	 */
	boolean fPermissions = false;

	private Handler mHandler = new Handler();
	/**
	 * Page the reader is positioned on. The first fetch, the page picker and pull refresh work
	 * from it.
	 */
	private int fPI = 1;
	/**
	 * Page the next AddDataRunnable requests. Load-more raises it, and every other reload sets it
	 * before starting the worker.
	 */
	private int fNextPi = 1;
	/**
	 * Page count from the last successful response, never below 1. The test fNextPi < MaxfPI
	 * decides whether more pages can load.
	 */
	private int MaxfPI = 1;
	/**
	 * Taken from the ThreadID extra, then replaced by the id in the fetched thread. Collect, like,
	 * reply, delete and report all send it.
	 */
	String fThreadId = "";
	/**
	 * Starts as the PostID extra and is sent with every thread and page fetch. Delete buttons
	 * overwrite it with the reply to delete, and it is cleared after replies, deletes and errors.
	 */
	String fPostId = "";
	/**
	 * Id of the reply being answered. It may arrive as id@name or id@name@floor, and
	 * showTwoReplyDialog cuts it down to the id.
	 */
	String fParentPostId = "";
	String fBody = "";
	Button editPostReplay = null;
	TextView tvThreadName = null;
	Button tvHitTimes = null;
	Button tvReplayTimes = null;
	Button tvPairsTimes = null;
	Button sharebtn = null;
	Button collectBtn = null;
	Button likeBtn = null;
	/**
	 * Set only on a successful like (case 30). Once true, further taps just show a toast.
	 */
	boolean isHavaZan = false;
	Button btnBackGroup = null;
	RelativeLayout rlPageSelect = null;
	/**
	 * Share link from the thread response's ShareUrl. It is appended to the title to form the
	 * share text.
	 */
	String contentUrl = "";
	private PullDownListView mPullDownView;
	View fHeadView;
	ListView list;
	TextView tvLandlord, tvUserAuthor, tvUserAge, tvCreateDate, tvBarThreadBody,txtMore;
	TextView tvUserSkin, tvFollow;
	RoundImageView ivUserAvatar;
	SnsBarPostBigListAdapter adapter;
	ImageLoader imageLoader;
	LinearLayout llReply, llManagebg,twoReply;
	ShowTwoReplyPopupWindow menuWindow;
	SelectPagePopupWindow fPageSelect;
	/**
	 * Mirrors whether the thread is collected. AddHeadView sets it from the server flag, and case
	 * 20 flips it after each accepted toggle.
	 */
	boolean isHaveCollect = false;
	BarThread nBarThread;
	MyProgressDialog myProgressDialog;
	private final String mPageName = "PostView29";
	/**
	 * Result map shared between worker threads and newhander. Workers assign it, the handler reads
	 * code, PageCount, data and thread keys from it, and cases 0 and 1 replace it with an empty
	 * map once consumed.
	 */
	HashMap fMap = new HashMap();
	/**
	 * When set, the next successful case 1 scrolls to fPosition, where -1 means the end of the
	 * list, and then resets both fields.
	 */
	Boolean fIsToLocation = false;
	int fPosition = 0;
	ImageLoaderDynamicPic imageLoaderDynamicp;
	/**
	 * Sent to CollectionAndPraise: "1" while the thread is not collected, "2" when it is.
	 */
	String fCollectionType = "1", fVersion = "4";
	/**
	 * Thread body block in the header. Page jumps and refreshes that land past page 1 hide it, and
	 * landing on page 1 shows it.
	 */
	LinearLayout llThreadContent = null;
	BarSection nSection = null;
	/**
	 * Read from the IsFromGroup extra. When true, the group button only closes this screen instead
	 * of also opening the section list.
	 */
	boolean isFromGroup = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_bar_list_item_content);
		// Extras are read before anything else so that nBarThread exists when HeadViewInit fills
		// the header from it.
		GetParam();
		myProgressDialog = new MyProgressDialog(SnsBarListBigContent.this);

		MobclickAgent.onEvent(SnsBarListBigContent.this, mPageName);
		MobclickAgent.onEventBegin(SnsBarListBigContent.this, mPageName);

		// The pull-down view supplies the ListView. Load-more starts enabled and is recomputed by
		// SetListLoadMore after each page.
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		list = mPullDownView.mListView;
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);
		mPullDownView.onFirstLoad();

		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rlPageSelect = (RelativeLayout) findViewById(R.id.rlPageSelect);
		rlPageSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPageInit();
			}
		});

		
		btnPostReport = (Button) findViewById(R.id.btn_post_report);
		btnPostReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A uid of 0 or less means no login, so the login screen opens with request
					// 100; a logged-in user gets the report dialog.
					if (SnsUserInfoBLL
							.getUid(SnsBarListBigContent.this
									.getApplication()) <= 0) {
						Intent intent = new Intent(
								SnsBarListBigContent.this.getApplication(),
								UserMainActivity.class);
						SnsBarListBigContent.this.startActivityForResult(
								intent, 100);
					}else{
						showReportDialog();
					}
				} catch (Exception e) {
					Toast.makeText(SnsBarListBigContent.this, e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		sharebtn = (Button) findViewById(R.id.btDetailShare);
		sharebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(SnsBarListBigContent.this,
							UmengShareActivity.class);
					// The share text is the title followed by the share link, and the link is also
					// passed on its own.
					intent.putExtra("contentService", "帖子分享");
					intent.putExtra("strContent", tvThreadName.getText()
							+ contentUrl.toString());
					intent.putExtra("contentUrl", contentUrl);
					startActivity(intent);
				} catch (Exception ex) {
					Toast.makeText(SnsBarListBigContent.this, ex.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		collectBtn = (Button) findViewById(R.id.btn_post_collect);
		collectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (SnsUserInfoBLL
							.getUid(SnsBarListBigContent.this
									.getApplication()) <= 0) {
						Intent intent = new Intent(
								SnsBarListBigContent.this.getApplication(),
								UserMainActivity.class);
						SnsBarListBigContent.this.startActivityForResult(
								intent, 100);
					} else {
						// Remove ("2") when already collected, add ("1") otherwise. The outcome
						// returns as message 20 or 21.
						fCollectionType = isHaveCollect ? "2" : "1";
						Thread thread = new Thread(CollectionThread);
						thread.start();
					}
				} catch (Exception e) {
					Toast.makeText(SnsBarListBigContent.this, e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		likeBtn = (Button) findViewById(R.id.btnDetailZan);
		likeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (SnsUserInfoBLL
							.getUid(SnsBarListBigContent.this
									.getApplication()) <= 0) {
						Intent intent = new Intent(
								SnsBarListBigContent.this.getApplication(),
								UserMainActivity.class);
						SnsBarListBigContent.this.startActivityForResult(
								intent, 100);
					} else {
						// Liking is one-way on this screen: after a success, another tap only
						// shows a toast.
						if (isHavaZan) {
							Toast.makeText(SnsBarListBigContent.this, "你已经点赞过哦！",
									Toast.LENGTH_SHORT).show();
						} else {
							Thread thread = new Thread(PointZanThread);
							thread.start();
						}
					}
				} catch (Exception e) {
					Toast.makeText(SnsBarListBigContent.this, e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// These run after the buttons above are found because AddHeadView, reached from
		// HeadViewInit, sets collectBtn's icon.
		HeadViewInit();
		BottomButtonControl();
		ManageInit();
		// The thread fetch drives the rest of the loading: its message 3 starts the first page
		// fetch.
		Thread thread = new Thread(getThreadDataRunnable);
		thread.start();
	}

	/**
	 * Builds a fresh picker each time so it opens at the current page fPI with MaxfPI pages. The
	 * chosen page returns through pageItemsOnClick.
	 */
	private void SelectPageInit() {
		fPageSelect = new SelectPagePopupWindow(this, fPI, MaxfPI,
				pageItemsOnClick);
		// 显示窗口
		fPageSelect.showAtLocation(
				(View) findViewById(R.id.sns_bar_list_item_content), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Each extra is read in its own try. A missing Bundle or key therefore leaves only that field
	 * at its default, and the rest are still read. A missing ThreadID or PostID string yields
	 * null, which BottomButtonControl checks for.
	 */
	private void GetParam() {
		nBarThread = new BarThread();
		try {
			fThreadId = this.getIntent().getExtras().getString("ThreadID");
		} catch (final Exception exp) {
		}
		try {
			fPostId = this.getIntent().getExtras().getString("PostID");
		} catch (final Exception exp) {
		}
		try {
			nBarThread.setSubject(this.getIntent().getExtras()
					.getString("Subject"));
		} catch (final Exception exp) {
		}
		try {
			nBarThread.setHitTimes(this.getIntent().getExtras()
					.getString("HitTimes"));
		} catch (final Exception exp) {
		}
		try {
			nBarThread.setPostCount(this.getIntent().getExtras()
					.getInt("PostCount"));
		} catch (final Exception exp) {
		}
		try {
			this.isFromGroup = this.getIntent().getExtras()
					.getBoolean("IsFromGroup");
		} catch (final Exception exp) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Inflates the thread header, hides its landlord, reply, manage-background and more rows, and
	 * wires the group button.
	 */
	private void HeadViewInit() {
		fHeadView = LayoutInflater.from(this).inflate(
				R.layout.sns_bar_post_list_top, null);
		tvManage = (Button) fHeadView.findViewById(R.id.tvManage);
		tvThreadName = (TextView) fHeadView.findViewById(R.id.tvThreadName);
		tvHitTimes = (Button) fHeadView.findViewById(R.id.tvHitTimes);
		tvHitTimes.setText("6398");
		tvReplayTimes = (Button) fHeadView.findViewById(R.id.tvReplayTimes);
		tvHitTimes.setText("36");
		tvPairsTimes = (Button) fHeadView.findViewById(R.id.tvZanTimes);
		llThreadContent = (LinearLayout) fHeadView
				.findViewById(R.id.llThreadContent);
		ivUserAvatar = (RoundImageView) fHeadView.findViewById(R.id.ivUserAvatar);
		tvUserAuthor = (TextView) fHeadView.findViewById(R.id.tvUserAuthor);
		tvLandlord = (TextView) fHeadView.findViewById(R.id.tvLandlord);
		tvUserAge = (TextView) fHeadView.findViewById(R.id.tvUserAge);
		tvUserSkin = (TextView) fHeadView.findViewById(R.id.tvUserSkin);
		tvCreateDate = (TextView) fHeadView.findViewById(R.id.tvCreateDate);
		tvBarThreadBody = (TextView) fHeadView
				.findViewById(R.id.tvBarThreadBody);
		llManagebg = (LinearLayout) fHeadView.findViewById(R.id.llManagebg);
		llReply = (LinearLayout) fHeadView.findViewById(R.id.llReply);
		twoReply = (LinearLayout) fHeadView.findViewById(R.id.groups);
		tvFollow = (TextView) fHeadView.findViewById(R.id.tvFollow);
		txtMore = (TextView) fHeadView.findViewById(R.id.txtMore);
		imageLoader = new ImageLoader(this.getApplicationContext());

		tvLandlord.setVisibility(View.GONE);
		llReply.setVisibility(View.GONE);
		llManagebg.setVisibility(View.GONE);
		txtMore.setVisibility(View.GONE);
		btnBackGroup = (Button) fHeadView.findViewById(R.id.tvGroupName);
		btnBackGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The screen closes in every case. Only when it was not opened from the group
					// does the section list also open, for the nSection that showThread set.
					finish();
					if (!isFromGroup) {
						Intent intent = new Intent();
						intent.setClass(SnsBarListBigContent.this,
								SnsBarList.class);
						intent.putExtra("Section", nSection);
						startActivity(intent);
					}
				} catch (Exception e) {
					Toast.makeText(SnsBarListBigContent.this, e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The header is added before any adapter is set, as older ListView versions require. The
		// null adapter gives an empty list until case 0 sets the real one.
		list.addHeaderView(fHeadView);

		// Fills the header from the intent's values first; case 3 calls AddHeadView again with the
		// server's values.
		AddHeadView();

		list.setAdapter(null);
	}

	/**
	 * Shows the manage entry only while fPermissions is true, and never hides it again. Counts get
	 * a leading space. The collect icon and isHaveCollect follow getIsColl, where 1 means
	 * collected.
	 */
	private void AddHeadView() {
		try {
			if (fPermissions) {
				tvManage.setVisibility(View.VISIBLE);
				tvManage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						dialog(1);
					}
				});
			}
			tvThreadName.setText(nBarThread.getSubject());
			tvHitTimes.setText(" " + nBarThread.getHitTimes());
			tvPairsTimes.setText(" " + nBarThread.getPairsTimes());
			tvReplayTimes
					.setText(" " + String.valueOf(nBarThread.getPostCount()));
			if (nBarThread.getIsColl() == 1) {
				isHaveCollect = true;
				collectBtn.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.sns_detail__faved), null, null);
			} else {
				isHaveCollect = false;
				collectBtn.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sns_detail__fav),
						null, null);
			}
		} catch (Exception e) {
			Log.e("AddHeadView()报错", "错误信息" + e.getMessage());
		}
	}

	/**
	 * Runs from case 3 before the page fetch thread starts, so fMap still holds the thread
	 * response with its Section and ADdata keys.
	 */
	private void showThread() {
		try {
			// The avatar URL gets the _big.jpg suffix. The author's user id goes into the view
			// tags so showUserInfo and btnFollowClick can read it.
			imageLoader.DisplayImage(nBarThread.getUserAvatar() + "_big.jpg",
					ivUserAvatar);
			ivUserAvatar.setTag(nBarThread.getUserId());
			tvUserAuthor.setText(nBarThread.getAuthor());
			tvFollow.setVisibility(View.VISIBLE);
			tvFollow.setTag(nBarThread.getUserId());
			tvFollow.setText(nBarThread.getIsFollow() == 1 ? "已关注" : "＋关注");
			if (nBarThread.getIsFollow() == 1)
				tvFollow.setTextColor(Color.parseColor("#bdbdbd"));
			tvCreateDate.setText(nBarThread.getDateCreated());
			String postTxt = nBarThread.getBody();
			// Paragraph tags are stripped before SnsBodyHtml renders the body, and images in it
			// load only when IsLoadImage allows.
			postTxt = postTxt.replace("</p>", "").replace("<p>", "");
			SnsBodyHtml nSnsBodyHtml = new SnsBodyHtml(this,
					IsLoadImage(), tvBarThreadBody, postTxt);
			nSnsBodyHtml.fromHtml();
			nSection = (BarSection) fMap.get("Section");
			btnBackGroup.setText(nSection.getName());
			
			final String strTGADData = String.valueOf(fMap.get("ADdata"));
			// Ads are skipped when ADdata is empty or an empty JSON array.
			if(!strTGADData.equals("") && !strTGADData.equals("[]")){
				JSONArray nJsonArray;
				View twoRView;
				twoReply.setVisibility(View.VISIBLE);
				Display display = getWindowManager().getDefaultDisplay(); 
				// Ad images are sized to the display width minus 60 pixels; on a 720-pixel display
				// that is 660.
				int newwidth=display.getWidth()-60;
				imageLoaderDynamicp = new ImageLoaderDynamicPic(getApplication());
				imageLoaderDynamicp.REQUIRED_SIZE = 200;
				imageLoaderDynamicp.defaultWidth=newwidth;
				imageLoaderDynamicp.isAutoImage=true;
				nJsonArray = new JSONArray(strTGADData);
				
				// Each ad gets its own wrapper with a 15-pixel top margin. The time shown is the
				// current time of day, not a value from the ad data.
				for (int i = 0; i < nJsonArray.length(); i++) {
					final JSONObject jsonObject2 = (JSONObject) nJsonArray.opt(i);
					
					twoRView = LayoutInflater.from(this).inflate(R.layout.sns_bar_post_ad_header,null);
					LinearLayout line = new LinearLayout(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					line.setGravity(Gravity.CENTER_VERTICAL); // Set Layout Gravity
					params.setMargins(0, 15, 0, 0); // Set Params Margins
					line.setLayoutParams(params);
					
					TextView txtAdTitleS = (TextView) twoRView.findViewById(R.id.txtAdTitle);
					TextView txtCreateDate = (TextView) twoRView.findViewById(R.id.tvCreateDate);
					ImageView txtAdPicS = (ImageView) twoRView.findViewById(R.id.body_photo);
					txtAdTitleS.setText(Html.fromHtml(jsonObject2.getString("title"), null, null));
					imageLoaderDynamicp.DisplayImage(jsonObject2.getString("pic"), txtAdPicS);
					final DateFormat df = new SimpleDateFormat("HH:mm");
					txtCreateDate.setText("今天"+ df.format(new Date()));
					final String strTZType = jsonObject2.getString("type");
					final String strTZPath = jsonObject2.getString("path");
					// Title and picture both open the ad through ViewFormData with its type,
					// passing the path as each of the last two arguments.
					txtAdTitleS.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Cls_Home_Post.ViewFormData(SnsBarListBigContent.this,strTZType,strTZPath,strTZPath);
						}
					});
					txtAdPicS.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Cls_Home_Post.ViewFormData(SnsBarListBigContent.this,strTZType,strTZPath,strTZPath);
						}
					});
					line.addView(twoRView);
					twoReply.addView(line);
				}
			}
		} catch (Exception e) {
			Log.e("AddHeadView()报错", "错误信息" + e.getMessage());
		}
	}

	/**
	 * With a thread id, the reply button opens PublishedActivity for request 100. Without one, it
	 * answers fPostId through the inline reply dialog.
	 */
	private void BottomButtonControl() {
		editPostReplay = (Button) findViewById(R.id.tvPostText);
		editPostReplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(SnsBarListBigContent.this
						.getApplication()) <= 0) {
					Intent intent = new Intent(
							SnsBarListBigContent.this.getApplication(),
							UserMainActivity.class);
					SnsBarListBigContent.this.startActivityForResult(intent,
							100);
				} else {
					if (fThreadId != null && !fThreadId.equals("")) {
						try {
							Intent intent = new Intent(
									SnsBarListBigContent.this.getApplication(),
									PublishedActivity.class);
							intent.putExtra("IsPost", true);
							// Long.valueOf throws on a non-numeric id, and the catch shows that as
							// a toast.
							intent.putExtra("ThreadId", Long.valueOf(fThreadId));
							intent.putExtra("Subject", nBarThread.getSubject());
							intent.putExtra("Content", editPostReplay.getText()
									.toString());
							SnsBarListBigContent.this.startActivityForResult(
									intent, 100);
						} catch (Exception ex) {
							Toast.makeText(SnsBarListBigContent.this,
									ex.toString(), Toast.LENGTH_LONG).show();
						}
					} else {
						fParentPostId = fPostId;
						showTwoReplyDialog();
					}
				}
			}
		});
		
	}

	/**
	 * Requests page fPI. An exception leaves fMap unassigned.
	 */
	private void getFirstList() {
		try {
			fMap = Cls_Bar_Post.GetBarPosts(fThreadId, fPI,
					SnsUserInfoBLL.getUid(this.getApplicationContext()),fPostId,fVersion);
		} catch (final Exception exp) {
		}
	}

	/**
	 * Requests page fNextPi. An exception leaves fMap unassigned.
	 */
	private void getList() {
		try {
			fMap = Cls_Bar_Post.GetBarPosts(fThreadId, fNextPi,
					SnsUserInfoBLL.getUid(this.getApplicationContext()),fPostId,fVersion);
		} catch (final Exception exp) {
		}
	}

	private Runnable getThreadDataRunnable = new Runnable() {
		public void run() {
			try {
				// 在这里进行 http request.网络请求相关操作
				fMap = Cls_Bar_Post.GetBarThread(fThreadId,
						SnsUserInfoBLL.getUid(getApplicationContext()),fPostId);
			} catch (final Exception exp) {
			} finally {
				// Sent from finally, so the reply list still loads when the thread fetch fails.
				newhander.sendEmptyMessage(3);
			}
		}
	};
	private Runnable getDataFirstRunnable = new Runnable() {
		public void run() {
			try {
				// 在这里进行 http request.网络请求相关操作
				getFirstList();
			} catch (final Exception exp) {
			} finally {
				// Always reported as message 0, the only case that creates the adapter.
				newhander.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Images always load on Wi-Fi. Otherwise they load only when the stored ImageLoadType is set
	 * and is not the no-images choice; an empty or missing setting means no images.
	 */
	private Boolean IsLoadImage() {
		Boolean isLoadImage = true;
		if (!Cls_User_WebService.isWifyConnected(getApplication())) {
			isLoadImage = false;
			String imageLoadType = DataBaseBLL.getInformationData(
					"ImageLoadType", getApplication());
			if (imageLoadType != null && !imageLoadType.equals("")
					&& !imageLoadType.equals("不下载图(极省流量)")) {
				isLoadImage = true;
			} else {
				isLoadImage = false;
			}
		}
		return isLoadImage;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Ends the timed event begun in onCreate.
		MobclickAgent.onEventEnd(this, mPageName);
		MobclickAgent.onPause(this);
	}

	class ListViewItemOnClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	/**
	 * Ends both spinners, then keeps loading enabled only while pages remain. For example, fNextPi
	 * 2 with MaxfPI 5 keeps it on, and fNextPi 5 turns it off.
	 */
	private void SetListLoadMore() {
		mPullDownView.onRefreshComplete();
		mPullDownView.onLoadMoreComplete();
		if (fNextPi < MaxfPI) {
			mPullDownView.setMore(true);
			mPullDownView.setAutoLoadMore(true);
		} else {
			mPullDownView.setMore(false);
			mPullDownView.setAutoLoadMore(false);
		}
	}

	@Override
	public void onLoadMore() {
		// Auto-load is switched off while a page is in flight so a second request cannot start;
		// case 1 turns it back on. For example, fNextPi 2 with MaxfPI 4 requests page 3 and
		// appends it.
		if (fNextPi < MaxfPI) {
			mPullDownView.setAutoLoadMore(false);
			fNextPi++;
			Thread thread = new Thread(AddDataRunnable);
			thread.start();
		}
	}

	@Override
	public void onRefresh() {
		myProgressDialog.initDialog();
		itemLists.clear();
		fIsToLocation = true;
		// Pulling down steps one page back and replaces the list with that page. fPI 3 loads page
		// 2 with the thread body hidden, while fPI 1 or 2 lands on page 1 with the body shown. fPI
		// follows the new page, so repeated pulls keep going back.
		fNextPi = fPI > 1 ? fPI - 1 : fPI;
		if (fNextPi > 1) {
			llThreadContent.setVisibility(View.GONE);
		} else {
			fNextPi = 1;
			llThreadContent.setVisibility(View.VISIBLE);
		}

		fPI = fNextPi;
		Thread thread = new Thread(AddDataRunnable);
		thread.start();

	}

	/**
	 * Shared loader for load-more, refresh, page jumps and the reloads after a reply, a reply
	 * delete or a login. It fetches page fNextPi and reports with message 1, so callers set
	 * fNextPi, and clear itemLists for a full reload, before starting it.
	 */
	private Runnable AddDataRunnable = new Runnable() {
		public void run() {
			try {
				// 在这里进行 http request.网络请求相关操作
				getList();
			} catch (final Exception exp) {
			} finally {
				newhander.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Created on the main thread together with the activity, so every case runs there and may
	 * touch views. An exception in any case is logged, and the rest of that case is skipped.
	 */
	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:// 添加数据到listview
					// Code 1 marks success. A PageCount of 0, meaning no replies, is kept as 1 so
					// that the first page still counts.
					if (!fMap.isEmpty()
							&& Integer.valueOf(fMap.get("code").toString()) == 1) {
						MaxfPI = Integer.valueOf(String.valueOf(fMap
								.get("PageCount")));
						MaxfPI = MaxfPI == 0 ? 1 : MaxfPI;
						itemLists.addAll((Collection<BarPost>) fMap.get("data"));
						// Emptied after use so that a later message cannot append the same page
						// again.
						fMap = new HashMap();
						// The adapter is created only here; later pages just notify it.
						adapter = new SnsBarPostBigListAdapter(
								SnsBarListBigContent.this, itemLists,
								fPermissions, IsLoadImage());
						list.setAdapter(adapter);
					}
					SetListLoadMore();
					break;
				case 1:// 添加数据到listview
					if (!fMap.isEmpty()
							&& Integer.valueOf(fMap.get("code").toString()) == 1) {
						MaxfPI = Integer.valueOf(String.valueOf(fMap
								.get("PageCount")));
						MaxfPI = MaxfPI == 0 ? 1 : MaxfPI;
						itemLists.addAll((Collection<BarPost>) fMap.get("data"));
						fMap = new HashMap();
						adapter.notifyDataSetChanged();
						if (myProgressDialog.isShowing())
							myProgressDialog.colseDialog();
						// For a scroll after a reload, fPosition -1 selects position
						// itemLists.size(), the end of the list. Any other value selects that
						// position, for example 3 after a reply to floor 23.
						if (fIsToLocation) {
							switch (fPosition) {
							case -1:// 定位到最后一行
								list.setSelection(itemLists.size());
								break;
							default:// 跳转到某行
								list.setSelection(fPosition);
								break;
							}
							fIsToLocation = false;
							fPosition = 0;
						}
						// onLoadMore turned auto-load off. It is restored here before
						// SetListLoadMore decides whether it stays on.
						mPullDownView.setAutoLoadMore(true);
						SetListLoadMore();
					} else {
						// A page that did not come adds nothing: the list is told of the rows
						// cleared before the request, the dialog closes and loading goes on.
						if (adapter != null)
							adapter.notifyDataSetChanged();
						if (myProgressDialog.isShowing())
							myProgressDialog.colseDialog();
						SetListLoadMore();
					}
					break;
				case 2:// 添加数据到listview
					if (!fMap.isEmpty()
							&& Integer.valueOf(fMap.get("code").toString()) == 1) {
						MaxfPI = Integer.valueOf(String.valueOf(fMap
								.get("PageCount")));
						MaxfPI = MaxfPI == 0 ? 1 : MaxfPI;
						itemLists.addAll((Collection<BarPost>) fMap.get("data"));
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
					SetListLoadMore();
					if (myProgressDialog.isShowing())
						myProgressDialog.colseDialog();
					break;
				case 3: {// 添加数据到listview
					// On success, the fetched thread replaces the intent's values, fThreadId
					// included. The first page fetch below starts whether or not this succeeded.
					if (!fMap.isEmpty()
							&& Integer.valueOf(fMap.get("code").toString()) == 1) {
						nBarThread = (BarThread) fMap.get("BarThread");
						fThreadId = String.valueOf(nBarThread.getThreadId());
						contentUrl = String.valueOf(fMap.get("ShareUrl"));
						fPermissions = Boolean.valueOf(String.valueOf(fMap
								.get("Permissions")));
						AddHeadView();
						showThread();
					}
					Thread thread = new Thread(getDataFirstRunnable);
					thread.start();
					break;
				}
				case 20:
					// Reached only after the server accepted the toggle, so the flag flips:
					// collected becomes not collected, and the reverse.
					isHaveCollect = isHaveCollect ? false : true;
					if (isHaveCollect) {
						collectBtn.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(
										R.drawable.sns_detail__faved), null,
								null);
					} else {
						collectBtn.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(
										R.drawable.sns_detail__fav), null, null);
					}
					Toast.makeText(getApplicationContext(),
							isHaveCollect ? "收藏成功！" : "取消收藏成功！",
							Toast.LENGTH_SHORT).show();
					break;
				case 21:
					// isHaveCollect is unchanged on failure, so the text names the action that was
					// attempted.
					Toast.makeText(getApplicationContext(),
							isHaveCollect ? "取消收藏失败，请稍候尝试！" : "收藏失败，请稍候尝试！",
							Toast.LENGTH_SHORT).show();
					break;
				case 30:
					isHavaZan = true;
					likeBtn.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(
									R.drawable.sns_detail_zaned), null, null);
					Toast.makeText(getApplicationContext(), "点赞成功！",
							Toast.LENGTH_SHORT).show();
					break;
				case 31:
					Toast.makeText(getApplicationContext(), "点赞失败，请稍候尝试！",
							Toast.LENGTH_SHORT).show();
					break;
				case 80: {// 发表回复成功
					// The reply context is cleared so the next reply starts fresh, and the
					// progress dialog is reopened to cover the reload.
					fParentPostId = "";
					fBody = "";
					fPostId = "";
					if (myProgressDialog.isShowing())
						myProgressDialog.colseDialog();
					myProgressDialog.initDialog();
					// Replies are paged 10 to a page. This turns the floor of the reply answered
					// into the page to reload and the row within it: floors 1-10 give page 1,
					// fPosition 23 gives page 3 and row 3. Without a floor it is the page shown.
					fNextPi = fPosition > 0 ? (fPosition - 1) / 10 + 1 : fPI;
					itemLists.clear();
					fIsToLocation = true;
					fPosition = fPosition % 10;
					Thread thread = new Thread(AddDataRunnable);
					thread.start();
					Toast.makeText(getApplicationContext(), "回复成功！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 98:// 删除回复成功
					if (myProgressDialog.isShowing())
						myProgressDialog.colseDialog();
					// With fPostId cleared, later page fetches send it empty.
					fPostId = "";
					Toast.makeText(getApplicationContext(), "删除帖子回复成功！",
							Toast.LENGTH_SHORT).show();
					// The page is loaded again, so the deleted reply leaves the list.
					itemLists.clear();
					fNextPi = fPI;
					new Thread(AddDataRunnable).start();
					break;
				case 99:// 删除帖子成功
					if (myProgressDialog.isShowing())
						myProgressDialog.colseDialog();
					// Only a toast follows; the list and header stay as they are.
					fPostId = "";
					Toast.makeText(getApplicationContext(), "删除帖子成功！",
							Toast.LENGTH_SHORT).show();
					break;
				case -1:// 错误
					// obj holds either the server's msg text or the fixed failure text the worker
					// set.
					if (myProgressDialog.isShowing())
						myProgressDialog.colseDialog();
					fPostId = "";
					Toast.makeText(getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				Log.e("出错", ex.getMessage());
			}
		}
	};

	/**
	 * The chosen page number comes in the view's tag. Picking the current page only shows a toast.
	 * Any other page clears the list, shows the thread body only on page 1, and loads that page at
	 * its top (fPosition 0). A tag that does not parse ends in the catch's toast.
	 */
	private OnClickListener pageItemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			try {
				fPageSelect.dismiss();
				switch (v.getId()) {
				case R.id.ibSubmit:
					if (Integer.parseInt(v.getTag().toString()) == fPI)
						Toast.makeText(SnsBarListBigContent.this,
								"您当前正在阅读第" + fPI + "页", Toast.LENGTH_LONG)
								.show();
					else {
						myProgressDialog.initDialog();
						itemLists.clear();

						fIsToLocation = true;
						fPI = Integer.parseInt(v.getTag().toString());
						fNextPi = fPI;
						fPosition = 0;
						if (fNextPi > 1) {
							llThreadContent.setVisibility(View.GONE);
						} else {
							llThreadContent.setVisibility(View.VISIBLE);
						}
						Thread thread = new Thread(AddDataRunnable);
						thread.start();
					}
					break;
				}
			} catch (Exception ex) {
				Toast.makeText(SnsBarListBigContent.this,
						"翻页是出现意外错误，请重新打开该帖子。", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Only closes the reply popup; no view id has its own action.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	/**
	 * An empty map, a code other than 1, or any exception all produce 21; only code 1 produces 20.
	 */
	private Runnable CollectionThread = new Runnable() {
		public void run() {
			try {
				HashMap nMap = Cls_Bar_Post.CollectionAndPraise(
						SnsUserInfoBLL.getUid(getApplication()),
						fThreadId,
						fCollectionType);
				if (nMap.isEmpty()
						|| Integer.valueOf(nMap.get("code").toString()) != 1) {
					newhander.sendEmptyMessage(21);
				} else {
					newhander.sendEmptyMessage(20);
				}
			} catch (Exception ex) {
				newhander.sendEmptyMessage(21);
			}
		}
	};
	/**
	 * Follows the same outcome rule as CollectionThread, with 30 for success and 31 otherwise.
	 */
	private Runnable PointZanThread = new Runnable() {
		public void run() {
			try {
				HashMap nMap = Cls_Bar_Post.PostPraise(
						SnsUserInfoBLL.getUid(getApplication()),
						fThreadId);
				if (nMap.isEmpty()
						|| Integer.valueOf(nMap.get("code").toString()) != 1) {
					newhander.sendEmptyMessage(31);
				} else {
					newhander.sendEmptyMessage(30);
				}
			} catch (Exception ex) {
				newhander.sendEmptyMessage(31);
			}
		}
	};

	/**
	 * The tapped view's tag is a post id, and the matching row is found by comparing ids as
	 * strings. nPost stays null when none matches. The popup also receives the display height.
	 */
	public void ShowMorePost(View v) {
		String nPostId = v.getTag().toString();
		BarPost nPost = null;
		for (int i = 0; i < itemLists.size(); i++) {
			if (itemLists.get(i).getPostId().toString().equals(nPostId)) {
				nPost = itemLists.get(i);
				break;
			}
		}

		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		menuWindow = new ShowTwoReplyPopupWindow(this, itemsOnClick, nPost,
				fPermissions, winManager.getDefaultDisplay().getHeight());
		menuWindow.showAtLocation(
				(View) findViewById(R.id.sns_bar_list_item_content), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * A result code of 1 maps to message 99. Any other code maps to -1, with the server's "msg"
	 * text as obj; a request that fails maps to -1 too.
	 */
	private Runnable threadDeleteRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				HashMap nMap = Cls_Bar_Post.ThreadDelete(
						SnsUserInfoBLL.getUid(getApplication()),
						fThreadId);
				if (Integer.valueOf(nMap.get("code").toString()) == 1) {
					nMsg.what = 99;
				} else {
					nMsg.what = -1;
					nMsg.obj = nMap.get("msg").toString();
				}
			} catch (Exception ex) {
				nMsg.what = -1;
				nMsg.obj = "删除失败，请稍候尝试！";
			} finally {
				newhander.sendMessage(nMsg);
			}
		}
	};

	/**
	 * Deletes the reply in fPostId. Code 1 produces 98, which reloads the page. Other codes
	 * produce -1 with the server's msg, and any exception produces -1 with a fixed text.
	 */
	private Runnable postDeleteRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				HashMap nMap = Cls_Bar_Post.PostDelete(
						SnsUserInfoBLL.getUid(getApplication()),
						fPostId);
				if (Integer.valueOf(nMap.get("code").toString()) == 1) {
					nMsg.what = 98;
				} else {
					nMsg.what = -1;
					nMsg.obj = nMap.get("msg").toString();
				}
			} catch (Exception ex) {
				nMsg.what = -1;
				nMsg.obj = "删除失败，请稍候尝试！";
			} finally {
				newhander.sendMessage(nMsg);
			}
		}
	};

	/**
	 * Sends fBody as a reply to fParentPostId in thread fThreadId, so both ids must parse as longs
	 * or the catch reports -1. Success produces 80.
	 */
	private Runnable postPostRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				HashMap nMap = Cls_Bar_Post.BarPost(
						SnsUserInfoBLL.getUid(getApplication()),
						Long.parseLong(fThreadId),
						Long.parseLong(fParentPostId), fBody, "");
				if (Integer.valueOf(nMap.get("code").toString()) == 1) {// 发表回复成功
					nMsg.what = 80;
				} else {
					nMsg.what = -1;
					nMsg.obj = nMap.get("msg").toString();
				}
			} catch (Exception ex) {
				nMsg.what = -1;
				nMsg.obj = "回复失败，请稍候尝试！";
			} finally {
				newhander.sendMessage(nMsg);
			}
		}
	};

	/**
	 * The manager button shows only for a logged-in user whose reputation is "6". Its click
	 * repeats that check before toggling the popup. If the check throws, the button keeps its
	 * layout visibility.
	 */
	private void ManageInit() {
		try {
			btnPostManager = (Button) findViewById(R.id.btn_post_manager);
			if (SnsUserInfoBLL.getUid(this.getApplication()) > 0
					&& SnsUserInfoBLL.getUserReputation(this.getApplication())
							.equals("6"))
				btnPostManager.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.manager_post_popup, null);
		final PopupWindow pop = new PopupWindow(view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);

		// 需要设置一下此参数，点击外边可消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);

		btnPostManager.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(SnsBarListBigContent.this
						.getApplication()) > 0
						&& SnsUserInfoBLL.getUserReputation(
								SnsBarListBigContent.this.getApplication())
								.equals("6"))
					if (pop.isShowing())
						pop.dismiss();
					else
						pop.showAsDropDown(v);
			}
		});

		Button btnPostZan = (Button) view.findViewById(R.id.btn_post_zan);
		btnPostZan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends the like for this thread, then shows the toast and closes the popup; no
				// result from the call is read.
				Cls_Manager_Post.SetPostZanCount(
						String.valueOf(SnsUserInfoBLL
								.getUid(getApplicationContext())), fThreadId);
				Toast.makeText(SnsBarListBigContent.this.getApplication(),
						"点赞成功", Toast.LENGTH_SHORT).show();
				if (pop.isShowing())
					pop.dismiss();
			}
		});

		Button btnPostJJ = (Button) view.findViewById(R.id.btn_post_jj);
		btnPostJJ.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For each of the three confirm actions, the popup closes as soon as the dialog
				// opens. The server call runs only when the positive button is pressed.
				new AlertDialog.Builder(SnsBarListBigContent.this)
						.setTitle("确认加精该帖子吗?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Cls_Manager_Post
												.SetPostEssence(
														String.valueOf(SnsUserInfoBLL
																.getUid(getApplicationContext())),
														fThreadId);
										Toast.makeText(
												SnsBarListBigContent.this
														.getApplication(),
												"加精成功", Toast.LENGTH_SHORT)
												.show();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加取消

									public void onClick(DialogInterface dialog,
											int which) {
										// 点击“取消”后的操作
									}
								}).show();
				if (pop.isShowing())
					pop.dismiss();
			}
		});

		Button btnPostZD = (Button) view.findViewById(R.id.btn_post_zd);
		btnPostZD.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				new AlertDialog.Builder(SnsBarListBigContent.this)
						.setTitle("确认置顶该帖子吗?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Cls_Manager_Post
												.SetPostTop(
														String.valueOf(SnsUserInfoBLL
																.getUid(getApplicationContext())),
														fThreadId);
										Toast.makeText(
												SnsBarListBigContent.this
														.getApplication(),
												"置顶成功", Toast.LENGTH_SHORT)
												.show();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加取消

									public void onClick(DialogInterface dialog,
											int which) {
										// 点击“取消”后的操作
									}
								}).show();
				if (pop.isShowing())
					pop.dismiss();
			}
		});

		Button btnPostTJ = (Button) view.findViewById(R.id.btn_post_tj);
		btnPostTJ.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				new AlertDialog.Builder(SnsBarListBigContent.this)
						.setTitle("确认推荐该帖子吗?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Cls_Manager_Post
												.SetPostRecommend(
														String.valueOf(SnsUserInfoBLL
																.getUid(getApplicationContext())),
														fThreadId);
										Toast.makeText(
												SnsBarListBigContent.this
														.getApplication(),
												"推荐成功", Toast.LENGTH_SHORT)
												.show();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加取消

									public void onClick(DialogInterface dialog,
											int which) {
										// 点击“取消”后的操作
									}
								}).show();
				if (pop.isShowing())
					pop.dismiss();
			}
		});
	}

	public void postPost(View v) {

		// The tapped view's tag is the parent reply id, possibly with @name and @floor parts that
		// showTwoReplyDialog splits off. A view without a tag does nothing.
		if (SnsUserInfoBLL.getUid(this.getApplication()) <= 0) {
			Intent intent = new Intent(this.getApplication(),
					UserMainActivity.class);
			startActivityForResult(intent, 100);
		} else {
			try {
				if (v.getTag() != null) {
					fParentPostId = v.getTag().toString();
					showTwoReplyDialog();
				}
			} catch (Exception ex) {
				Toast.makeText(SnsBarListBigContent.this, ex.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showTwoReplyDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View alertDialogView = View.inflate(this, R.layout.sns_two_lev_reply,
				null);
		final AlertDialog tempDialog = dialogBuilder.create();
		tempDialog.setView(alertDialogView, 0, 0, 0, 0); // 需要在show之前调用，当对话框按下软键盘之后，输入框可以自动上移
		final EditText replyUserBody = (EditText) alertDialogView
				.findViewById(R.id.etbarBody);
		final Button btnReply = (Button) alertDialogView
				.findViewById(R.id.okBtnReply);
		Button btnCanel = (Button) alertDialogView
				.findViewById(R.id.canelBtnReply);
		btnCanel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tempDialog.dismiss();
			}
		});
		btnReply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Empty text is refused with a toast.
				if (replyUserBody.getText() != null
						&& replyUserBody.getText().length() >= 1) {
					try {
						String strUserName = "";
						// For example, "57@name@23" gives parent 57, a body of "@name " plus the
						// text, and fPosition 23, which case 80 turns into page 3, row 3. Without
						// an @, the body starts with a single space.
						if (fParentPostId.contains("@")) {
							// 格式：回复ID@用户名[@位置]
							String[] parentParts = fParentPostId.split("@");
							strUserName = "@"
									+ parentParts[1];
							fParentPostId = parentParts[0];
							if (parentParts.length > 2) {
								fPosition = Integer
										.valueOf(parentParts[2]);
							}
						}
						fBody = strUserName + " "
								+ replyUserBody.getText();
						// The dialog closes right after the post starts; the outcome arrives as
						// message 80 or -1.
						Thread threadPost = new Thread(postPostRunnable);
						threadPost.start();
						tempDialog.dismiss();
					} catch (Exception ex) {
						Toast.makeText(SnsBarListBigContent.this,
								ex.toString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入回复内容！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The keyboard is requested only once the dialog is showing, when the input field can take
		// focus.
		tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(replyUserBody, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		tempDialog.show();
	}

	public void favoriteManage(View v) {
		// The tapped layout's tag is the reply id. A non-empty id opens the delete confirmation
		// for a reply (type 2).
		if (v.getTag() != null) {// 第二层回复的删除按钮

			fPostId = ((LinearLayout) v).getTag().toString();
			if (!fPostId.equals("")) {
				dialog(2);
			}
		}
	}

	public void delTwoReply(View v) {
		// Same as favoriteManage, but for a text view; a non-empty tag opens the reply delete
		// confirmation.
		if (v.getTag() != null) {// 第二层回复的删除按钮

			fPostId = ((TextView) v).getTag().toString();
			if (!fPostId.equals("")) {
				dialog(2);
			}
		}
	}

	public void showUserInfo(View v) {
		if (v != null) {
			// Opens the profile only for a non-empty user id in the tag.
			if (v.getTag() != null) {
				String nUserId = v.getTag().toString();
				if (nUserId != null && nUserId.length() > 0)
					funShowUserInfo(nUserId);
			}
		}
	}

	public void btnFollowClick(View v) {
		if (SnsUserInfoBLL.getUid(this.getApplication()) <= 0) {
			Intent intent = new Intent(getApplication(),
					UserMainActivity.class);
			startActivityForResult(intent, 100);
		} else {
			// v.findViewById returns v itself when v carries that id.
			TextView txtFollow = (TextView) v.findViewById(R.id.tvFollow);
			String nUserId = v.getTag().toString();
			// Toggles following the thread author according to nBarThread's follow flag, not the
			// label. The server call is made directly, and the flag, text, color and background
			// change after it without a result being read.
			if (nBarThread.getIsFollow() == 1) {
				Cls_User_Post.SetCancelFollow(
						String.valueOf(SnsUserInfoBLL.getUid(getApplication())),
						nUserId);
				nBarThread.setIsFollow(0);
				txtFollow.setText("关注她");
				txtFollow.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				txtFollow.setBackgroundResource(R.drawable.user_follow_btn_bg);
				Toast.makeText(this, "已取消关注", Toast.LENGTH_SHORT).show();
			} else {
				Cls_User_Post.SetFollowUser(
						String.valueOf(SnsUserInfoBLL.getUid(getApplication())),
						nUserId);
				nBarThread.setIsFollow(1);
				txtFollow.setText("已关注");
				txtFollow.setTextColor(Color.parseColor("#bdbdbd"));
				txtFollow
						.setBackgroundResource(R.drawable.sns_replay_btn_shape_normal);
				Toast.makeText(this, "已关注", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void showNetPic(View v) {

	}

	private void funShowUserInfo(String pUserId) {
		Intent intent = new Intent(getApplication(), SnsOtherUserActivity.class);
		intent.putExtra("UserId", pUserId);
		startActivity(intent);
	}

	/**
	 * pType 1 deletes the thread and 2 deletes the reply in fPostId; other values do nothing. The
	 * second setTitle replaces the first.
	 */
	protected void dialog(final int pType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setIcon(R.drawable.user_icon);
		builder.setTitle("你确定要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 删除数据
				switch (pType) {
				case 1:// 删除帖子
					Thread threaDel = new Thread(threadDeleteRunnable);
					threaDel.start();
					break;
				case 2:// 删除回复
					Thread threadDelPost = new Thread(postDeleteRunnable);
					threadDelPost.start();
					break;
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}

		});
		builder.create().show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code. Result 100 reloads the last page
		// (fNextPi = MaxfPI) and, with fPosition -1, scrolls to its end. Other results change
		// nothing.
		switch (resultCode) {
		case 100:
			myProgressDialog.initDialog();
			fNextPi = MaxfPI;
			itemLists.clear();
			fIsToLocation = true;
			fPosition = -1;
			Thread thread = new Thread(AddDataRunnable);
			thread.start();
			break;
		}
	}

	/**
	 * The reason is picked from a fixed list into impeachType and is required. The report names
	 * the thread author as the reported user and packs the thread id, reason and description into
	 * one text.
	 */
	private void showReportDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View alertDialogView = View.inflate(this, R.layout.user_impeach_activity, null);
		final AlertDialog tempDialog = dialogBuilder.create();
		tempDialog.setView(alertDialogView, 0, 0, 0, 0); // 需要在show之前调用，当对话框按下软键盘之后，输入框可以自动上移
		final TextView impeachType = (TextView) alertDialogView.findViewById(R.id.edit_impeach_data);
	    final EditText   impeachBody = (EditText) alertDialogView.findViewById(R.id.etbarBody);
	    
		final Button btnReply = (Button) alertDialogView
				.findViewById(R.id.okBtnReply);
		Button btnCanel = (Button) alertDialogView
				.findViewById(R.id.canelBtnReply);
		impeachType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String[] items = { "垃圾广告", "色情内容", "内容侵权", "内容反动","其他"};  
                AlertDialog.Builder builder = new AlertDialog.Builder(SnsBarListBigContent.this);  
                builder.setTitle("举报原因")  
                       .setItems(items, new DialogInterface.OnClickListener() {  
                            public void onClick(DialogInterface dialog, int which) {   //自定义了点击事件
                            	impeachType.setText(items[which]);
                            }  
                       })  
                       .setNegativeButton("取消", null)  
                       .show();
				
			}
		});
		btnCanel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tempDialog.dismiss();
			}
		});
		btnReply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (impeachType.getText() != null
						&& impeachType.getText().length() >= 1) {
					try {
					// Long.valueOf throws on a non-numeric author id. The catch then shows a toast
					// and the dialog stays open.
					Cls_User_Post.SetImpeachUser(SnsUserInfoBLL.getUid(SnsBarListBigContent.this.getApplication()),
							Long.valueOf(nBarThread.getUserId()), "举报类型：帖子，ID：" + fThreadId + " 原因："+impeachType.getText()+"   描述:"+impeachBody.getText().toString());
					tempDialog.dismiss();
					Toast.makeText(SnsBarListBigContent.this, "已成功举报，谢谢！",Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						Toast.makeText(SnsBarListBigContent.this.getApplication(), ex.toString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请选择举报原因！",Toast.LENGTH_SHORT).show();
				}
			}
		});
		tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(impeachBody, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		tempDialog.show();
	}
}
