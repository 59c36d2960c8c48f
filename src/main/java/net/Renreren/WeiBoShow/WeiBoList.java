/*
 * Shows one account's micro-posts in a pull-down list, one page at a time, in one of five modes
 * picked from the "GetWBType" extra: all posts, a random page, my posts, my collected posts, or
 * another user's posts. onCreate picks the mode and the user id, and loads page 1 either from the
 * cached "AllWeiBo" JSON or on a worker thread. MyHandler then shows the rows and at once
 * prefetches the next page into fMap. onLoadMore shows that stored page and starts the next
 * prefetch. Worker threads and the handler share fMap, fPI, fIsNextPage and fIsRefresh, and these
 * flags decide which message a fetch ends with and whether a pull must wait.
 */
package net.Renreren.WeiBoShow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsOtherUserActivity;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;

@SuppressLint("HandlerLeak")
public class WeiBoList extends Activity implements PullDownListView.OnRefreshListioner {
	WeiBoListAdapter adapter;
	ArrayList<WeiBoThread> itemLists = new ArrayList<WeiBoThread>();
	Button back = null;
	LinearLayout lineBack = null;
	ListView list;
	private PullDownListView mPullDownView;
	MyProgressDialog myProgressDialog;
	/**
	 * Last page response not yet shown, with the keys "code", "TotalRecords" and "data";
	 * insertDataToList sets it to null once its rows are added.
	 */
	HashMap fMap;
	TextView nTitle = null;
	/**
	 * Page number of the next fetch; the handler and onLoadMore move it forward, and onRefresh
	 * resets it.
	 */
	private int fPI = 0;
	/**
	 * Total row count the server reports; SetUpListLoadMore keeps load-more on while fewer rows
	 * than this are shown.
	 */
	private int maxWBCount = 0;
	private int maxPageSize = 10;
	String fWeiBoID = "0";
	boolean isCellect = false;
	boolean isRandom = false;
	Long fUserId = 0l;
	Boolean fInitialization = true;
	/**
	 * True while a prefetch is running, so that fetch ends with message 2 instead of 1.
	 */
	Boolean fIsNextPage = false;
	/**
	 * Set when a pull arrives during a prefetch; message 2 clears it and runs onRefresh.
	 */
	Boolean fIsRefresh = false;
	/**
	 * Mode: 1 random, 2 mine, 3 collected, 4 another user, and anything else all posts.
	 */
	int selWBType = 0;
	String fJsonData = "";
	TextView txt_nodate_tip = null;
	private final String mPageName = "WeiBo29";

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_content_list_main);

		nTitle = (TextView) findViewById(R.id.textView2);
		nTitle.setText("她的微博");
		txt_nodate_tip = (TextView) this.findViewById(R.id.txt_nodata_tip);

		MobclickAgent.onEvent(this, mPageName);
		MobclickAgent.onEventBegin(this, mPageName);// 友盟开始计时
		try {
			// Missing extras or a value that is not a number throw here, and the catch falls back
			// to mode 0.
			selWBType = Integer.parseInt(getIntent().getExtras().getString(
					"GetWBType"));
		} catch (Exception e) {
			selWBType = 0;
		} finally {
			if (selWBType == 1) {
				isRandom = true;
				Random random = new Random();
				// Random mode starts from a page between 1 and 50 (ThreadFirstGetData adds one).
				fPI = random.nextInt(50);
				fUserId = SnsUserInfoBLL.getUid(getApplication());
			} else if (selWBType == 2) {
				fUserId = SnsUserInfoBLL.getUid(getApplication());
			} else if (selWBType == 3) {
				isCellect = true;
				fUserId = SnsUserInfoBLL.getUid(getApplication());
			} else if (selWBType == 4) {
				// Only mode 4 takes the user id from the intent; every other mode uses the
				// signed-in user.
				fUserId = getIntent().getExtras().getLong("UserId");
			} else {
				fUserId = SnsUserInfoBLL.getUid(getApplication());
			}
		}
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.initDialog();
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		// Rows are set on the ListView inside the pull-down view, so adapter updates show in it.
		list = mPullDownView.mListView;
		mPullDownView.isRefresh = false;
		mPullDownView.setMore(true);

		back = (Button) findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ThreadFirstGetData();

	}

	/**
	 * Built by a field initializer while the activity is created, so its messages are handled on
	 * the UI thread, and the list and adapter are touched only there.
	 */
	class MyHandler extends Handler {
		WeakReference<WeiBoList> mActivity;

		MyHandler(WeiBoList activity) {
			mActivity = new WeakReference<WeiBoList>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WeiBoList theActivity = mActivity.get();
			// Message 0 ends the first load, 1 ends a refresh, and 2 ends a background page
			// prefetch.
			switch (msg.what) {
			case 0:
				myProgressDialog.colseDialog();
				try {
					insertDataToList();
				} catch (Exception e) {
				} finally {
					// The adapter is built even when the first load has no rows, so rows that a
					// refresh brings show.
					if (itemLists != null) {
						DisplayMetrics dm = new DisplayMetrics();
						dm = getResources().getDisplayMetrics();
						// On Wi-Fi images always load. Otherwise they load only when the stored
						// ImageLoadType is set and is not the no-images choice, so an unset value
						// means no images.
						boolean isLoadImage = true;
						if (!Cls_User_WebService
								.isWifyConnected(getApplication())) { // 不是WIFI时，判断是否开启图片显示方式
							isLoadImage = false;
							String imageLoadType = DataBaseBLL
									.getInformationData("ImageLoadType",
											getApplication());
							if (imageLoadType != null
									&& !imageLoadType.equals("")
									&& !imageLoadType.equals("不下载图(极省流量)"))
								isLoadImage = true;
						}
						// Each row is told the screen width less 40 pixels, so on a 720-pixel
						// screen it gets 660.
						adapter = new WeiBoListAdapter(theActivity, itemLists,
								dm.widthPixels - 40, isLoadImage);
						list.setAdapter(adapter);
					}
					SetUpListLoadMore();
				}
				// First load done: with fPI at 1, it becomes 2, and page 2 is prefetched with
				// fIsNextPage true, so that fetch ends with message 2.
				fInitialization = false;
				fPI++;
				fIsNextPage = true;
				ThreadOtherGetData();
				break;
			case 1:
				try {
					insertDataToList();
				} catch (Exception e) {
				} finally {
					if (fIsNextPage)
						mPullDownView.onLoadMoreComplete();
					else
						mPullDownView.onRefreshComplete();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					SetUpListLoadMore();
				}

				// A page that did not come is asked for again.
				if (fMap == null)
					fPI++;
				fIsNextPage = true;
				ThreadOtherGetData();
				break;
			case 2:
				// A finished prefetch only clears the flag. Its rows stay in fMap until
				// onLoadMore. A pull held while it was out runs now.
				fIsNextPage = false;
				if (fIsRefresh) {
					fIsRefresh = false;
					onRefresh();
				}
				break;
			default:
				break;
			}
		}
	}

	MyHandler newhander = new MyHandler(this);
	private Runnable threadFirstGetData = new Runnable() {
		public void run() {
			try {
				getList();
			} catch (Exception ex) {
			} finally {
				newhander.sendEmptyMessage(0);
			}
		}
	};

	private void ThreadFirstGetData() {
		// Pages are 1-based, as in the cache of page 1. For the default type, a cached list longer
		// than 20 characters skips the network; message 0 then prefetches page 2.
		fPI++;
		if (selWBType == 0
				&& DataBaseBLL.InfomationDataIsExists(this, "AllWeiBo")
				&& DataBaseBLL.getAppConfigData("informationlist", "AllWeiBo",
						this).length() > 20) {
			fMap = Cls_WeiBo_Post.JsonToWeiBoData(DataBaseBLL
					.getAppConfigData("informationlist", "AllWeiBo", this));
			newhander.sendEmptyMessage(0);
		} else {
			Thread thread = new Thread(threadFirstGetData);
			thread.start();
		}
	}

	private Runnable threadOtherGetData = new Runnable() {
		public void run() {
			try {
				getList();
			} catch (Exception ex) {
			} finally {
				// The flag is read when the fetch finishes, so a prefetch reports 2 and a refresh
				// reports 1.
				if (fIsNextPage)
					newhander.sendEmptyMessage(2);
				else
					newhander.sendEmptyMessage(1);
			}
		}
	};

	private void ThreadOtherGetData() {
		Thread thread = new Thread(threadOtherGetData);
		thread.start();
	}

	/**
	 * A failure leaves an empty fMap, which adds no rows.
	 */
	private void getList() {
		try {
			// Modes 0 and 1 both use the general list; they differ only in the starting page.
			if (selWBType == 2) {
				fMap = Cls_WeiBo_Post.GetMyWeiBoList(fUserId, fPI, maxPageSize);
			} else if (selWBType == 3) {
				fMap = Cls_WeiBo_Post.GetMyCollectWeiBoList(fUserId, fPI,
						maxPageSize);
			} else if (selWBType == 4) {
				fMap = Cls_WeiBo_Post.GetOtherWeiBoList(fUserId, fPI,
						maxPageSize);
			} else {
				fMap = Cls_WeiBo_Post.GetWeiBoList(fUserId, fPI, maxPageSize);
			}
		} catch (Exception e) {
			fMap = new HashMap();
		}
	}

	@SuppressWarnings("unchecked")
	private void insertDataToList() {
		// Rows are added only when code is 1. A missing key or a null fMap throws, and every
		// caller swallows that. A page is added once: fMap is null until the next one comes.
		if (Integer.valueOf(fMap.get("code").toString()) == 1) {
			// The total is updated from each page, so load-more follows the latest count.
			maxWBCount = Integer.valueOf(String.valueOf(fMap.get("TotalRecords")));
			itemLists.addAll((Collection<? extends WeiBoThread>) fMap.get("data"));
			fMap = null;
		}
	}

	@Override
	public void onLoadMore() {
		// This shows the page prefetched earlier, then starts fetching the one after it. While
		// that page has not come back, it waits.
		if (fMap == null) {
			mPullDownView.onLoadMoreComplete();
			return;
		}
		try {
			insertDataToList();
			// 友盟自定义事件
			MobclickAgent.onEvent(getApplication(), "WeiBo_5");
		} catch (Exception e) {

		} finally {
			if (adapter != null)
				adapter.notifyDataSetChanged();
			mPullDownView.onLoadMoreComplete();
			SetUpListLoadMore();

		}
		// A page that did not come is asked for again.
		if (fMap == null)
			fPI++;
		fIsNextPage = true;
		ThreadOtherGetData();
	}

	@Override
	public void onRefresh() {
		// With no network, the pull is closed at once and the list stays as it was.
		if (!Cls_User_WebService.isNetworkConnected(this)) {
			Toast.makeText(getApplicationContext(), "请连接网络！",
					Toast.LENGTH_SHORT).show();
			mPullDownView.onRefreshComplete();
		} else if (fIsNextPage) {
			// While the next page is not back, a pull waits for it; message 2 runs it.
			fIsRefresh = true;
		} else {
			fIsNextPage = false;
			// In random mode the refresh restarts at a random page 0 to 49. Otherwise it restarts
			// at page 1.
			itemLists.clear();
			if (isRandom) {
				Random random = new Random();
				fPI = random.nextInt(50);
			} else {
				fPI = 1;
			}
			ThreadOtherGetData();
		}

	}
	
	/** 收藏操作 */
	@SuppressLint("NewApi")
	public void favoriteZan(View v) {
		try {
			switch (v.getId()) {
			
			// Only the collect button is handled. Its tag holds the post id, and the same server
			// call is used both to collect and to uncollect.
			case R.id.comment_btn:
				fWeiBoID = ((Button) v).getTag().toString();
				Button btncomment = (Button) v.findViewById(R.id.comment_btn);
				if (SnsUserInfoBLL.getUid(getApplication()) > 0) {
					String nIsCollect;
					if (btncomment.getText().toString().equals("已收藏")) {
						// A toggle the server did not take changes nothing here.
						if (!Cls_WeiBo_Post.SetWeiBoCellect(
								SnsUserInfoBLL.getUid(getApplication()),
								fWeiBoID).get("code").equals(1)) {
							Toast.makeText(getApplication(), "取消收藏失败，请稍候尝试！", Toast.LENGTH_SHORT).show();
							break;
						}
						nIsCollect = "0";
						// 更改按钮图标
						btncomment.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.mf_collect_normal), null,
								null, null);
					} else {
						if (!Cls_WeiBo_Post.SetWeiBoCellect(
								SnsUserInfoBLL.getUid(getApplication()),
								fWeiBoID).get("code").equals(1)) {
							Toast.makeText(getApplication(), "收藏失败，请稍候尝试！", Toast.LENGTH_SHORT).show();
							break;
						}
						nIsCollect = "1";
						// 更改按钮图标
						btncomment.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.mf_collect_press), null,
								null, null);
					}
					Toast.makeText(getApplication(),
							nIsCollect.equals("1") ? "收藏成功" : "取消收藏成功",
							Toast.LENGTH_SHORT).show();
					btncomment.setText(nIsCollect.equals("1") ? "已收藏" : "收藏");
					// Only the first row with this post id gets the new flag, so the adapter draws
					// it to match the button.
					for (int i = 0; i < itemLists.size(); i++) {
						WeiBoThread nThread = itemLists.get(i);
						if (nThread.getWeiBoId().toString().equals(fWeiBoID)) {
							nThread.setWBIsCellect(nIsCollect);
							break;
						}
					}
					// Page 1 is fetched again and written to the "AllWeiBo" cache, so a later
					// first load of mode 0 shows the new state.
					WeiBoAdvanceDataThread();// 把收藏数据更新到数据库

				} else {
					// A user who is not signed in is sent to the sign-in screen with request code
					// 100, and nothing is changed.
					Intent intent = new Intent(getApplication(),
							UserMainActivity.class);
					startActivityForResult(intent, 100);
				}

				break;

			}

		} catch (Exception e) {
			// Any failure, such as a missing tag or a response without "code", is shown as a toast
			// with the exception text.
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	// 上拉加载后数据设置
	private void SetUpListLoadMore() {
		// Example: with 25 total rows, 20 shown keeps auto load-more on; at 25 it turns off.
		if (itemLists != null && itemLists.size() < maxWBCount) {
			mPullDownView.setMore(true);
			mPullDownView.setAutoLoadMore(true);
		} else {
			mPullDownView.setMore(false);
			mPullDownView.setAutoLoadMore(false);
		}
		txt_nodate_tip.setText("");
		// The empty-list tip changes with the mode, and any rows present clear it.
		if (itemLists != null && itemLists.size() == 0) {
			if (selWBType == 4) {// 查看他人微知识
				txt_nodate_tip.setText("她还没有分享任何微知识哦~");
			} else if (selWBType == 3) {// 查看我收藏的微知识
				txt_nodate_tip.setText("你还没有关注任何微知识，赶快去关注吧~");
			} else if (selWBType == 2) {// 查看我分享微知识
				txt_nodate_tip.setText("你还没有分享任何微知识哦，要不也来一发？");
			} else {
				txt_nodate_tip.setText("没有找到微分享知识，55555~~");
			}
		}
	}
	
	public void openAdUrl(View v) {
		Toast.makeText(this, "点击跳转到广告链接！", Toast.LENGTH_SHORT).show();
	}

	/** 显示用户个人信息 */
	public void showUserInfo(View v) {
		String nUserId = v.getTag().toString();
		// A tag of "1" opens nothing; any other tag is passed as the "UserId" extra.
		if (!nUserId.equals("1")) {
			Intent intent = new Intent(getApplication(),
					SnsOtherUserActivity.class);
			intent.putExtra("UserId", nUserId);
			startActivity(intent);
		}
	}

	/** 关注用户 */
	public void btnFollowClick(View v) {
		if (SnsUserInfoBLL.getUid(getApplication()) > 0) {
			TextView txtFollow = (TextView) v.findViewById(R.id.tvFollow);
			String nUserId = v.getTag().toString();
			if (!nUserId.equals("1")) {

				// The tag is set to "1" before the request, so a second click skips the request
				// and only shows the toast.
				v.setTag("1");
				txtFollow.setText("已关注");

				// 关注请求
				Cls_User_Post.SetFollowUser(
						String.valueOf(SnsUserInfoBLL.getUid(getApplication())),
						nUserId);

				// Only the first post by this user is marked as followed; the loop stops there.
				for (int i = 0; i < itemLists.size(); i++) {
					WeiBoThread nThread = itemLists.get(i);
					if (nThread.getWBUserId().equals(nUserId)) {
						nThread.setWBIsFollow("1");// 改变关注状态
						break;
					}
				}

				WeiBoAdvanceDataThread();// 把微知识数据更新到数据库
			}
			Toast.makeText(this, "您已关注该用户！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getApplication(), UserMainActivity.class);
			startActivityForResult(intent, 100);
		}

	}

	private Runnable WeiBoAdvanceDataRunnable = new Runnable() {
		public void run() {
			try {
				// Fetches page 1 with 10 rows as raw JSON and stores it under the key
				// ThreadFirstGetData reads; errors are ignored and the cache stays as it was.
				String nWeiBoJsonData = Cls_WeiBo_Post.GetWeiBoJson(
						SnsUserInfoBLL.getUid(getApplication()), 1, 10);// 获取微知识数据
				// 写入数据库
				DataBaseBLL.AddInfomationData(WeiBoList.this, "AllWeiBo",
						nWeiBoJsonData);
			} catch (Exception ex) {
			}
		}
	};

	private void WeiBoAdvanceDataThread() {
		Thread thread = new Thread(WeiBoAdvanceDataRunnable);
		thread.start();
	}

	// 菜单、返回键响应
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Types above 1 leave every key to super, so Back closes the screen.
		if (selWBType <= 1) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// Two Back presses within 2000 ms exit: pressing at t and again at t+1500 ends the
				// process, while a second press at t+2500 only shows the toast again and restarts
				// the window.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
				isHandled = true;
			} else {
				isHandled = super.onKeyDown(keyCode, event);
			}
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	/**
	 * Time of the last Back press that showed the exit toast; 0 means none yet, so the first press
	 * always shows it.
	 */
	long exitTime = 0;

	public void showTips() {
		// The dialog is built on the parent activity's context. OK closes this screen, and Cancel
		// only dismisses the dialog.
		final AlertDialog dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.app_exit_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the timed event started in onCreate, so time spent on this page is measured from
		// create to the first pause.
		MobclickAgent.onEventEnd(this, mPageName);// 友盟结束计时
		MobclickAgent.onPause(this);
	}
}
