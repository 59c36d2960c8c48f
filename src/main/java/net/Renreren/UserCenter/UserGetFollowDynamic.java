/*
 * Shows the logged-in user's followed-friends feed as a paged list with pull-to-refresh and
 * load-more. Each page is fetched on a worker thread into fJsonData, and the newhander message
 * that follows tells the UI thread which step to run. After a page is shown, the next one is
 * prefetched at once, so load-more only parses the waiting reply and prefetches the one after it.
 * PageIndex, fIsNextPage and fInitialization pick the handler case and keep refresh or load-more
 * from starting while a prefetch is out.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注好友的动态列表，支持下拉刷新和自动加载下一页
 */
@SuppressLint("HandlerLeak")
public class UserGetFollowDynamic extends Activity implements
        PullDownListView.OnRefreshListioner {
	// 定义自动刷新的一些成员
	ListView list;
	UserGetFollowDynamicAdapter adapter;
	ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>();

	Button back = null;
	LinearLayout lineBack = null;
	MyProgressDialog myProgressDialog;
	Button btnResDes = null;

	private Handler mHandler = new Handler();

	private PullDownListView mPullDownView;
	/**
	 * Incremented right after a page is shown, so between loads it names the page being or already
	 * prefetched.
	 */
	private int PageIndex = 1;
	private int PageCount = 1;
	/**
	 * True only until the first reply is handled, so that reply alone goes to handler case 0.
	 */
	Boolean fInitialization = true;
	/**
	 * True from the start of a prefetch until case 2 handles its reply; onLoadMore and onRefresh
	 * return early meanwhile.
	 */
	Boolean fIsNextPage = false;
	/**
	 * Raw reply handed from the worker thread to the UI thread; insertDataToList empties it after
	 * parsing, so an empty value means nothing is waiting.
	 */
	String fJsonData = "";
	int picWidth = 700;
	TextView txt_nodate_tip = null;
	private final String mPageName = "PostFriendDyn29";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_get_follow_dynamic);
		myProgressDialog = new MyProgressDialog(UserGetFollowDynamic.this);
		myProgressDialog.initDialog();
		txt_nodate_tip = (TextView) findViewById(R.id.txt_nodata_tip);

		MobclickAgent.onEvent(UserGetFollowDynamic.this, mPageName);
		MobclickAgent.onEventBegin(UserGetFollowDynamic.this, mPageName);
		DisplayMetrics dm = new DisplayMetrics();
		// Image width passed to the adapter: screen width less 70 pixels, e.g. 1080 gives 1010.
		picWidth = getResources().getDisplayMetrics().widthPixels - 70;

		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setEnabled(true);
		mPullDownView.setRefreshListioner(UserGetFollowDynamic.this);
		mPullDownView.isRefresh = true;
		list = mPullDownView.mListView;
		list.setOnItemClickListener(new ListViewItemOnClickListener());
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);
		back = (Button) findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ThreadGetData();
	}

	private void ThreadGetData() {
		Thread thread = new Thread(accRunnable);
		thread.start();
	}

	// 后台取数据，完成后按当前状态通知界面：0 首次加载，1 刷新，2 下一页已预取
	private Runnable accRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				getList();
			} catch (Exception e) {
			} finally {
				// Sending from finally means a message goes out even when the fetch throws, so the
				// flags still advance.
				if (fInitialization) {
					newhander.sendEmptyMessage(0);
				} else {
					if (fIsNextPage) {
						newhander.sendEmptyMessage(2);
					} else {
						newhander.sendEmptyMessage(1);
					}
				}
			}
		}
	};

	private void getList() {
		try {
			fJsonData = Cls_User_Post.getMyFollowDynamic(
					SnsUserInfoBLL.getUid(getApplication()),
					String.valueOf(PageIndex));
		} catch (Exception e) {

		}
	}

	private void insertDataToList() {
		try {

			if (!fJsonData.equals("")) {
				JSONObject jsonObject = new JSONObject(fJsonData);
				// Only code 1 adds rows and updates PageCount; other codes add nothing, but
				// fJsonData is still emptied so a reply is never parsed twice.
				int code = jsonObject.getInt("code");
				if (code == 1) {
					PageCount = jsonObject.getInt("PageCount");
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					itemLists.addAll(Cls_User_Post
							.JsonToFollowDynamic(jsonArray));
				}
				fJsonData = "";
			}

		} catch (Exception ex) {

		}
	}

	public UserGetFollowDynamic() {

	}

	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					insertDataToList();

					if (itemLists != null && itemLists.size() > 0) {
						adapter = new UserGetFollowDynamicAdapter(
								UserGetFollowDynamic.this, itemLists, picWidth);
						list.setAdapter(adapter);
					}
					// setMore runs before PageIndex++, so with PageCount 1 the check is 1 < 1 and
					// load-more is switched off.
					UserGetFollowDynamic.this.setMore();
					fInitialization = false;
					// Moves to page 2 and prefetches it; that reply reaches case 2 because
					// fInitialization is now false and fIsNextPage true.
					PageIndex++;
					fIsNextPage = true;
					ThreadGetData();
				} catch (Exception e) {
				} finally {
					myProgressDialog.colseDialog();
				}
				break;
			case 1:
				try {
					insertDataToList();
				} catch (Exception e) {

				} finally {
					UserGetFollowDynamic.this.setMore();
					if (itemLists != null && itemLists.size() > 0) {
						// A first page with no entries made no adapter.
						if (adapter == null) {
							adapter = new UserGetFollowDynamicAdapter(
									UserGetFollowDynamic.this, itemLists, picWidth);
							list.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}
					if (myProgressDialog.isShowing()) {
						myProgressDialog.colseDialog();
					}
				}
				PageIndex++;
				fIsNextPage = true;
				ThreadGetData();
				break;
			case 2:
				// A fetch that failed left nothing: the next load-more asks for that page again.
				if (fJsonData.equals("")) {
					PageIndex--;
				}
				fIsNextPage = false;
				break;
			}
		}
	};

	/**
	 * 加载下一页
	 * */
	@Override
	public void onLoadMore() {
		// 把已预取的下一页数据加入列表，再预取后面一页
		// While the next page is not back, a tap waits for it.
		if (fIsNextPage) {
			mPullDownView.onLoadMoreComplete();
			return;
		}
		try {
			// Parses the page the prefetch left in fJsonData. With PageCount 3, the first tap adds
			// page 2 and setMore sees 2 < 3; the next adds page 3 and sees 3 < 3, turning
			// load-more off.
			insertDataToList();
		} catch (Exception e) {

		} finally {
			UserGetFollowDynamic.this.setMore();
			adapter.notifyDataSetChanged();
		}
		PageIndex++;
		fIsNextPage = true;
		ThreadGetData();
	}

	/**
	 * Ends both indicators, then keeps load-more on only while PageIndex is below PageCount; the
	 * empty-feed tip is set when the list holds no rows.
	 */
	private void setMore() {
		mPullDownView.onRefreshComplete();
		mPullDownView.onLoadMoreComplete();
		if (PageIndex < PageCount) {
			mPullDownView.setMore(true);
		} else {
			mPullDownView.setMore(false);
			mPullDownView.setAutoLoadMore(false);
		}
		if (itemLists != null && itemLists.size() == 0) {
			txt_nodate_tip.setText("你还没有关注的好友，赶紧也去关注几个吧~");
		}
	}

	/**
	 * 刷新
	 * */
	@Override
	public void onRefresh() {
		// 刷新操作
		// While the next page is not back, a pull waits for it, as a load-more tap does.
		if (fIsNextPage) {
			mPullDownView.onRefreshComplete();
			return;
		}
		fIsNextPage = false;
		myProgressDialog.initDialog();
		// Clearing first empties the visible list at once, since the adapter holds this same list.
		itemLists.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// With fInitialization and fIsNextPage both false, the reply arrives as message 1, which
		// redraws from page 1 and then prefetches page 2.
		PageIndex=1;
		ThreadGetData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onEventEnd(this, mPageName);
		MobclickAgent.onPause(this);
	}

	class ListViewItemOnClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The clicked position is shifted down by one before indexing the adapter's list;
				// a bad index or an absent adapter ends in the catch and shows a toast.
				HashMap<String, String> news = adapter
						.getData().get(position - 1);
				Intent intentOtherUser = new Intent(
						UserGetFollowDynamic.this.getApplication(),
						SnsOtherUserActivity.class);
				intentOtherUser.putExtra("UserId", news.get("uid"));
				UserGetFollowDynamic.this.startActivity(intentOtherUser);
			} catch (Exception e) {
				Toast.makeText(UserGetFollowDynamic.this, e.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
