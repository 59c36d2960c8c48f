/*
 * Home screen activity group showing a pull-to-refresh, paged list of recommendations with an
 * embedded top-ad activity as its header. onCreate fills the list synchronously from cached or
 * fetched home data, then starts background threads: one pages through the recommendation
 * endpoint, one fetches four CMS categories in turn, one prefetches a feed. All of them report
 * back through newhander on the main thread, which stores results in the local database or shows
 * appended pages. A Timer posts to handler every five seconds to refresh the unread-message badge,
 * and fIsNextPage, PageIndex and PageCount, shared between the threads and newhander, decide
 * whether another page is fetched.
 */
package net.Renreren.Home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.Renreren.BLL.PullDownViewPagerListView;
import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.FatherActivityGroup;
import net.Renreren.BeautySPA.MyApplication;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.Cls_Cms_Post;
import net.Renreren.Message.MessageSessionList;
import net.Renreren.Sns.PublishedActivity;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;
import net.Renreren.WeiBoShow.Cls_WeiBo_Post;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomeActivity extends FatherActivityGroup  implements
		PullDownViewPagerListView.OnRefreshListioner {

	ListView list;

	private PullDownViewPagerListView mPullDownView;
	HomeTuiJListAdapter mAdapter;

	/**
	 * Backing list of the adapter; the worker thread appends pages here, and the adapter is
	 * notified only from main-thread code.
	 */
	ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>();

	/**
	 * Written by the worker threads, then stored and reset to "" in newhander.
	 */
	String fCmsJsonData = "";
	String fWeiBoJsonData = "";
	/**
	 * Current CMS category; it advances meirong, caizhuang, meifa, meiti, one step per finished
	 * request.
	 */
	String fKeyType = "meirong";
	private int PageIndex = 1;
	/**
	 * Server's page total, overwritten by each successful page response; setMore compares it to
	 * PageIndex.
	 */
	private int PageCount = 5;
	public ImageButton imageToTopBtn;
	/**
	 * Chooses what accPostRunnable reports: true sends 12, which only clears it; false sends 11,
	 * which shows the list, advances PageIndex and starts one more fetch with the flag set.
	 */
	Boolean fIsNextPage = false;
	String fMRTJJsonData = "";
	private Button btnMess,btnCreatePost;
	/** 未读消息View */
	LinearLayout llMessShow;
	/** 未读消息数量 */
	TextView txtMessBotice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_main);

		UmengUpdateAgent.update(this);

		findView();
		// Runs before the threads start, so page 1 items and PageIndex 2 are already set when
		// accPostRunnable reads PageIndex.
		getListData();
		ThreadGetData();
		AdvanceGetCmsThread();
		WeiBoAdvanceDataThread();
		
		imageToTopBtn=(ImageButton)findViewById(R.id.btnSkipToTop);
		imageToTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is the ad header added in findView.
				list.setSelection(0);
				imageToTopBtn.setVisibility(View.GONE);
			}
		});
		
		btnMess = (Button) findViewById(R.id.btnMessageNotice);
		btnMess.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), MessageSessionList.class);
				startActivity(intent);				
			}
		}
		);

		btnCreatePost = (Button) findViewById(R.id.btnCreatePost);
		btnCreatePost.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {

						// A uid of 0 or less means no signed-in user, so the login screen opens
						// for result with request code 100.
						if(SnsUserInfoBLL.getUid(getApplication()) <=0){
							Intent intentMain= new Intent(getApplication(), UserMainActivity.class);
							startActivityForResult(intentMain, 100);
						}else{
							//设置帖子类型
							Intent intent = new Intent(getApplication(), PublishedActivity.class);
							intent.putExtra("IsPost",false);
							startActivity(intent);
						}
					}
				}
				);

		llMessShow =(LinearLayout)findViewById(R.id.llMessNotice);
		txtMessBotice=(TextView)findViewById(R.id.llMessNotice_cart_num);
		
		ShowMessListCount();
		
		// The task runs on the Timer's thread and only posts to handler, so the badge is updated
		// on the main thread.
		timer.schedule(task, 5000, 5000); // 延时5000ms后执行，5000ms执行一次
	}

	private void ShowMessListCount(){
		// A count above zero shows the badge with that number; otherwise the badge is hidden and
		// reset to "0".
		if(SnsUserInfoBLL.GetM(getApplication())>0){
			llMessShow.setVisibility(View.VISIBLE);
			txtMessBotice.setText(String.valueOf(SnsUserInfoBLL.GetM(getApplication())));
		}else{
			llMessShow.setVisibility(View.GONE);
			txtMessBotice.setText("0");
		}
	}

	private Runnable accPostRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getList();
			} catch (Exception e) {

			} finally {
				// The finally block runs even when getList throws, so newhander always gets 11 or
				// 12 and the paging flag stays consistent.
				if (fIsNextPage) {
					newhander.sendEmptyMessage(12);
				} else {
					newhander.sendEmptyMessage(11);
				}
			}
		}
	};

	private void ThreadGetData() {
		Thread thread = new Thread(accPostRunnable);
		thread.start();
	}

	private Runnable AdvanceGetCmsRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Sends the uid, the current fKeyType and the literal "1" twice; on failure the
				// field stays "", and that empty string is stored.
				fCmsJsonData = Cls_Cms_Post.GetCmsListData(
						String.valueOf(SnsUserInfoBLL.getUid(getApplication())), "1",
						fKeyType, "1");
			} catch (Exception e) {

			} finally {
				newhander.sendEmptyMessage(0);
			}
		}
	};

	private Runnable WeiBoAdvanceDataRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Requests page 1 with 10 items for the current uid.
				fWeiBoJsonData = Cls_WeiBo_Post.GetWeiBoJson(SnsUserInfoBLL.getUid(getApplication()), 1, 10);
			} catch (Exception e) {

			} finally {
				newhander.sendEmptyMessage(1);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message m) {// 处理子线程消息
			switch (m.what) {
			case 0:
				// Saves the response under the category key before advancing, so the four requests
				// run one after another and the chain stops after meiti.
				DataBaseBLL.AddInfomationData(HomeActivity.this, fKeyType,
						fCmsJsonData);
				fCmsJsonData = "";
				if (fKeyType.equals("meirong")) // 资讯
				{
					fKeyType = "caizhuang";
					AdvanceGetCmsThread();
				} else if (fKeyType.equals("caizhuang")) // 资讯
				{
					fKeyType = "meifa";
					AdvanceGetCmsThread();
				} else if (fKeyType.equals("meifa")) // 资讯
				{
					fKeyType = "meiti";
					AdvanceGetCmsThread();
				} else if (fKeyType.equals("meiti")) // 资讯
				{
				}
				break;
			// The feed JSON is stored under the fixed key "AllWeiBo"; nothing fetches further
			// pages.
			case 1: // 微博
				DataBaseBLL.AddInfomationData(HomeActivity.this, "AllWeiBo",
						fWeiBoJsonData);
				fWeiBoJsonData = "";
				break;
			case 11:
				setMore();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// Example: after page 1 is shown, PageIndex becomes 2 and the chained fetch
				// requests page 2, whose result sends 12.
				PageIndex++;
				fIsNextPage = true;
				ThreadGetData();
				break;
			case 12:
				fIsNextPage = false;
				break;
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShowMessListCount();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	Timer timer = new Timer();

	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			try {
				message.what = 1;

				handler.sendMessage(message);
			} catch (Exception ex) {
			}
		}
	};

	private void getList() {
		try {
			// Page size is fixed at 10; other exceptions, such as a null response, reach
			// accPostRunnable, which ignores them.
			fMRTJJsonData = Cls_Home_Post.GetDayListData(PageIndex, 10);
			if (!fMRTJJsonData.equals("")) {
				JSONObject jsonObject = new JSONObject(fMRTJJsonData);
				// Only code 1 updates PageCount and appends items; any other code leaves the list
				// and the page total unchanged.
				if (jsonObject.getInt("code") == 1) {
					//code1 说明返回的结果正常
					PageCount = jsonObject.getInt("PageCount");
					itemLists.addAll(Cls_Home_Post
							.GetTJList(jsonObject.getJSONArray("data")));
				}
			}
		} catch (JSONException e) {

		}
	}

	private void getListData() {
		try {
			// Cached home data is used first, and the network is called only when the cache
			// returns "".
			String pJsonData = DataBaseBLL.getAppConfigData("informationlist",
					"HomeData", this);
			if (pJsonData.equals(""))
				pJsonData = Cls_Home_Post
						.GetHomeAdData(String.valueOf(SnsUserInfoBLL.getUid(getApplication())));

			if (!pJsonData.equals("")) {
				JSONObject jsonObject = new JSONObject(pJsonData)
						.getJSONObject("data");

				itemLists.addAll(Cls_Home_Post
						.GetTJList(jsonObject.getJSONArray("today")));

				// A non-empty "today" list counts as page 1, so PageIndex becomes 2 and the next
				// fetch asks for page 2.
				if (itemLists != null && itemLists.size() > 0) {
					fIsNextPage = true;
					PageIndex = 2;
					setMore();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}

				// 获得章节标签更新数据
				JSONObject nJsonObject = new JSONObject(pJsonData);
				MyApplication fMyApp = ((MyApplication) getApplicationContext());
				fMyApp.setBarSection(nJsonObject.getBoolean("BarSectionUpdate"));

			} else {
				// Neither the cache nor the server returned data, so the no-network view replaces
				// the list.
				IsNoNetShow();
			}

		} catch (JSONException e) {
			IsNoNetShow();
		}
	}

	private void AdvanceGetCmsThread() {
		Thread thread = new Thread(AdvanceGetCmsRunnable);
		thread.start();
	}

	private void WeiBoAdvanceDataThread() {
		Thread thread = new Thread(WeiBoAdvanceDataRunnable);
		thread.start();
	}

	private void findView() {
		mPullDownView = (PullDownViewPagerListView) findViewById(R.id.sreach_list);
		list = mPullDownView.mListView;
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);
		mPullDownView.isRefresh = false;
		
		Intent intent = new Intent();
		intent.setClass(getApplication(), HomeTopADActivity.class);
		// HomeTopADActivity runs inside the local activity manager under id "1", and its decor
		// view becomes the list header.
		View v =  getLocalActivityManager().startActivity("1",intent).getDecorView();
		list.addHeaderView(v);

		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			// 是否加载图片
			Boolean IsLoadImage = false;
			// Images always load on Wi-Fi; otherwise they are off when the setting is missing,
			// empty or the no-images option.
			if (!Cls_User_WebService.isWifyConnected(getApplication())) // 只有网络未连接WIFI的情况下才判断是否加载图片
			{
				String ImageLoadType = DataBaseBLL.getInformationData(
						"ImageLoadType", getApplication());
				if (ImageLoadType == null || ImageLoadType.equals("")
						|| ImageLoadType.equals("不下载图(极省流量)"))
					IsLoadImage = false;
				else
					IsLoadImage = true;

			} else
				IsLoadImage = true;
			// The adapter wraps itemLists before any data arrives and receives the screen width in
			// pixels.
			mAdapter = new HomeTuiJListAdapter(this, itemLists,
					dm.widthPixels, IsLoadImage, this);
			
			list.setAdapter(mAdapter);
		} catch (Exception e) { // 此处说明没有连接没有网络
			IsNoNetShow();
		}
	}

	/**
	 * Hides the main layout and shows a tip panel; its button only reloads the tip text, not the
	 * list data.
	 */
	private void IsNoNetShow() {
		try {
			((RelativeLayout) findViewById(R.id.homeRl)).setVisibility(View.GONE);
			final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);
			nonet_des_show.setText(XMLOperating
					.getShowTip(HomeActivity.this));
			Button btnResDes = (Button) findViewById(R.id.btnSumbit); // 重新获取提示信息的按钮
			btnResDes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						nonet_des_show
								.setText(XMLOperating.getShowTip(getApplication()));
					} catch (FileNotFoundException e) {

						e.printStackTrace();
					}
				}
			});
			nonet_show.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the main layout and hides the no-network panel, the reverse of IsNoNetShow.
	 */
	private void IsNetShow() {
		((RelativeLayout) findViewById(R.id.homeRl)).setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.rlIsNoNet)).setVisibility(View.GONE);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Shows the items appended by the previous fetch, then requests the next page; example:
		// PageIndex 2 becomes 3.
		setMore();
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		PageIndex++;
		fIsNextPage = true;
		ThreadGetData();

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Restarts at page 1 with the flag false, so the result goes to case 11, which shows it
		// and chains a fetch of page 2.
		fIsNextPage = false;
		itemLists.clear();
		PageIndex = 1;
		ThreadGetData();

	}

	private void setMore() {
		mPullDownView.onRefreshComplete();
		mPullDownView.onLoadMoreComplete();
		// Load-more stays on while pages remain; with PageCount 5 and PageIndex 5 it is turned
		// off.
		if (PageCount > PageIndex) {
			mPullDownView.setMore(true);
		} else {
			mPullDownView.setMore(false);
		}
	}
  
	
	@Override
	public void onResume() {
		// 在此方法中友盟分析用户停留时长
		super.onResume();
		// Both analytics sessions resume here and pause in onPause, so time on this screen is
		// measured between the two.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		// 在此方法中友盟分析用户停留时长
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

}
