/*
 * Shows a category of CMS articles as a paged pull-to-refresh list, headed by an endlessly looping
 * ad carousel. The category and ad key come from the launching Intent. Ads are read once in
 * onCreate, from cached home data or the network. Article pages are fetched on a background thread
 * into fJsonData, and newhander moves them into itemLists on the UI thread. After each page is
 * shown, the next one is fetched ahead of time and held until the user loads more. A pull-down
 * refresh starts again from page 1.
 */
package net.Renreren.Cms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.PullDownViewPagerListView;
import net.Renreren.BLL.PullDownViewPagerListView.OnRefreshListioner;
import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CmsListRowsActivity
 * @Description: CMS列表
 * 
 */
@SuppressLint("HandlerLeak")
public class CmsListRowsActivity extends Activity implements
		OnRefreshListioner {

	/**
	 * Created only in FirstFill; it stays null until the first page has rows, so callers check for
	 * null before notifying it.
	 */
	CmsListAdapter adapter;// 列表适配器
	ListView list;
	/**
	 * Shared with the adapter: pages are appended here and the adapter is notified. onRefresh
	 * clears it.
	 */
	ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>();// 文章列表数据

	/**
	 * Set from the server's reply in InsertDataToList and raised by one before each fetch ahead,
	 * so it can run one page past what is shown.
	 */
	private int PageIndex = 1;// 页码
	private int PageCount = 1;// 总页面数

	private PullDownViewPagerListView mPullDownView;

	// 引导页
	// 游标容器
	private ViewGroup groupTip;
	/**
	 * Two full sets of ad views, indexed [set][ad]. Neighbouring pager pages pick different sets,
	 * so no view has to sit on two pages at once.
	 */
	private ImageView[][] mImageViews;
	/**
	 * One dot per ad; the dot at the selected ad's index is drawn as focused.
	 */
	private ImageView[] tips;
	private ViewPager viewPager;
	/**
	 * Only its length is used: it is the ad count that drives the pager's count, modulus and touch
	 * blocking.
	 */
	private int[] imgIdArray = new int[0];// 没有广告数据时为空，轮播没有页面
	private ImageLoader imageLoader;

	View headview = null;

	/**
	 * 统计用的
	 */
	private final String mPageName = "CMS8";// 友盟
	/**
	 * The carousel moves one page every 5000 ms while this message keeps posting itself.
	 */
	private final static int MSG_CHANGE_PHOTO = 1;// 图片轮播
	private final static int PHOTO_CHANGE_TIME = 5000;// 图片轮播时间

	/**
	 * Defaults used when the Intent has no extras; an extras bundle without the key sets them to
	 * null.
	 */
	private String keytype = "meirong";// 类别
	private String strAdType = "L-meirongluntu";

	/**
	 * getListData must run before the pager adapter and start item are set, because those read the
	 * ad count it fixes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_net_main);

		imageLoader = new ImageLoader(getApplication());
		imageLoader.stub_id = R.drawable.home_intro_1;

		// 友盟执行统计
		MobclickAgent.onEvent(this, mPageName);
		MobclickAgent.onEventBegin(this, mPageName);

		// 取得数据类型
		try {
			// With no extras, getExtras() returns null and the exception is swallowed, keeping the
			// defaults.
			keytype = getIntent().getExtras().getString("keytype");
			strAdType = getIntent().getExtras().getString("keyheader");
		} catch (Exception ex) {
		}

		// 初始化控件
		mPullDownView = (PullDownViewPagerListView) findViewById(R.id.sreach_list);
		list = mPullDownView.mListView;
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);

		mPullDownView.isRefresh = false;

		list = mPullDownView.mListView;

		list.setOnItemClickListener(new ListViewItemOnClickListener());// 注册ListView项目点击事件

		// Inflated now but added to the list only in FirstFill, once a first page has rows.
		headview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.cms_list_headerimage, null);

		groupTip = (ViewGroup) headview.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) headview.findViewById(R.id.viewPager);

		// 获取数据
		getListData();

		// The start item is the ad count times 50. With 3 ads that is 150: 150 % 3 = 0 shows ad 0
		// from set 150 / 3 % 2 = 0, leaving room to swipe backwards.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Maps the virtual page back to an ad index. For example, page 151 with 3 ads lights
			// dot 1.
			public void onPageSelected(int arg0) {
				setImageBackground(arg0 % imgIdArray.length);
			}
		});
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the user cannot swipe when there are zero
				// or one ads.
				return imgIdArray.length == 0 || imgIdArray.length == 1;
			}
		});

		// 为了实现循环，需将页面设置N多页，本例中为N*50
		viewPager.setCurrentItem((imgIdArray.length) * 50);// 设置一个较大的初始值，使用户往前滑动一定能到达第一个项

		// 发送消息，开始轮播
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

		// Offline, only the notice is shown and no article fetch starts.
		if (!Cls_User_WebService.isNetworkConnected(CmsListRowsActivity.this)) {
			IsNoNetShow();
		} else {
			IsNetShow();
			ThreadGetData();// 载数据
		}
	}

	// 获取顶部广告列表数据
	private void getListData() {
		// Cached home data is tried first and the network only when the cache is empty. A missing
		// "data" object or strAdType array throws JSONException, which leaves no ads.
		try {
			String pJsonData = "";
			pJsonData = DataBaseBLL.getAppConfigData("informationlist",
					"HomeData", getApplication());
			if (pJsonData.equals("")) {
				pJsonData = Cls_Home_Post.GetHomeAdData(String
						.valueOf(SnsUserInfoBLL.getUid(getApplication())));
			}
			if (!pJsonData.equals("")) {

				JSONObject jsonObject = new JSONObject(pJsonData)
						.getJSONObject("data");
				GetAdList(jsonObject.getJSONArray(strAdType));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取
	 * 
	 * @param jsonArray
	 */

	public void GetAdList(JSONArray jsonArray) {
		// Builds the dots, both view sets and itemListsAd from one JSON array. It must run before
		// the pager adapter reads the ad count.
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			int dDotWidth = 10;
			try {
				// The dot size and gap scale with screen width. A 1080-pixel-wide screen gives
				// 21-pixel dots with 21-pixel gaps.
				dDotWidth = dm.widthPixels / 50;
			} catch (Exception ex) {
			}
			tips = new ImageView[jsonArray.length()];
			imgIdArray = new int[jsonArray.length()];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(CmsListRowsActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dDotWidth, dDotWidth);
				params.setMargins(0, 0, dDotWidth, 0);
				imageView.setLayoutParams(params);
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.dot_focused);
				} else {
					tips[i].setBackgroundResource(R.drawable.dot_normal);
				}
				groupTip.addView(imageView);
			}
			mImageViews = new ImageView[2][];
			mImageViews[0] = new ImageView[jsonArray.length()];
			mImageViews[1] = new ImageView[jsonArray.length()];
			JSONObject jobj = null;
			// The outer loop runs twice, once per view set, so itemListsAd holds every ad twice.
			// Click handlers read indices below the ad count, which land in the first copy.
			for (int j = 0; j < mImageViews.length; j++) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jobj = null;
					jobj = (JSONObject) jsonArray.opt(i);
					ImageView imageView = new ImageView(
							CmsListRowsActivity.this);
					int REQUIRED_SIZE = 200;// 图片的要求的大小
					imageLoader.REQUIRED_SIZE = REQUIRED_SIZE;
					imageLoader.DisplayImage(jobj.getString("pic"), imageView);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					mImageViews[j][i] = imageView;

					// 填充广告列表
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("type", jobj.getString("type"));
					map.put("title", jobj.getString("title"));
					map.put("pic", jobj.getString("pic"));
					map.put("path", jobj.getString("path"));
					map.put("object", jobj.getString("object"));
					this.itemListsAd.add(map);
				}
			}
			// A single dot carries no position, so the dot row is hidden for one ad or none.
			if (jsonArray.length() <= 1) {
				groupTip.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 数据列表
	ArrayList<HashMap<String, String>> itemListsAd = new ArrayList<HashMap<String, String>>();

	Button btnResDes = null;// 断网

	/**
	 * Runs off the UI thread. It only fills fJsonData and then tells newhander which case to
	 * handle, so list changes happen on the UI thread.
	 */
	private Runnable accRunnable = new Runnable() {
		public void run() {
			try {
				getList();
			} catch (Exception ex) {
				IsNoNetShow();
			} finally {
				// The message reflects the flags at the end of the fetch: 0 for the first show, 2
				// for a page fetched ahead, 1 for a refresh.
				if (isFirstShowData) {
					newhander.sendEmptyMessage(0);// 首次加载数据
				} else if (fIsNextPage) {
					newhander.sendEmptyMessage(2);// 第二页以后
				} else {
					newhander.sendEmptyMessage(1);// 下拉
				}
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void ThreadGetData() {

		// On the first show, a cached copy for this category longer than 20 characters is filled
		// in at once without a fetch. Every other call fetches on a new thread.
		if (isFirstShowData
				&& DataBaseBLL.InfomationDataIsExists(this, keytype)
				&& DataBaseBLL.getAppConfigData("informationlist", keytype,
						CmsListRowsActivity.this).length() > 20) {
			fJsonData = DataBaseBLL.getAppConfigData("informationlist",
					keytype, CmsListRowsActivity.this);
			FirstFill();
		} else {
			Thread thread = new Thread(accRunnable);
			thread.start();
		}
	}

	/**
	 * 控制数据加载
	 */
	boolean isFirstShowData = true;// 是否首次加载数据
	/**
	 * True while a fetch ahead is in flight. onLoadMore refuses to insert until case 2 clears it.
	 */
	Boolean fIsNextPage = false;// TRUE下一页　FALSE首页
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch the
	 * list.
	 */
	public @SuppressLint("HandlerLeak")
	Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 首次加载数据
				FirstFill();
				break;
			// A refresh inserts page 1 at once, then fetches the next page ahead.
			case 1:// 下拉刷新
				try {
					InsertDataToList();
				} catch (Exception ex) {
				} finally {
					setMore();

					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				// PageIndex was just set from the reply, so this asks for the following page.
				PageIndex++;
				fIsNextPage = true;
				ThreadGetData();

				break;
			// The fetched page stays in fJsonData, unshown, until onLoadMore inserts it.
			case 2:// 第二页及以后
				fIsNextPage = false;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 首次加载数据
	 */
	private void FirstFill() {
		// The flag drops first, so later ThreadGetData calls always go to the network and never to
		// the cache.
		isFirstShowData = false;
		// 加载列表数据
		InsertDataToList();
		if (itemLists != null && itemLists.size() > 0) {
			// The header is added before setAdapter. On older Android versions, adding a header
			// after an adapter is set throws.
			list.addHeaderView(headview);
			boolean IsLoadImage = true;
			// On Wi-Fi images always load. Otherwise they load only when a stored ImageLoadType
			// exists and is not the no-images choice.
			if (!Cls_User_WebService.isWifyConnected(getApplication())) {
				IsLoadImage = false;
				String ImageLoadType = DataBaseBLL.getInformationData(
						"ImageLoadType", getApplication());
				if (ImageLoadType != null && !ImageLoadType.equals("")
						&& !ImageLoadType.equals("不下载图(极省流量)")) {
					IsLoadImage = true;
				}
			}
			adapter = new CmsListAdapter(this, itemLists, IsLoadImage);
			try {
				list.setAdapter(adapter);
			} catch (Exception ex) {
				Toast.makeText(CmsListRowsActivity.this, ex.toString(),
						Toast.LENGTH_SHORT).show();
			}
			// With more pages, the next one is fetched ahead right away. Otherwise both manual and
			// automatic loading are switched off.
			if (this.PageCount > this.PageIndex) {
				this.PageIndex++;
				mPullDownView.setMore(true);
				fIsNextPage = true;
				ThreadGetData();
			} else {
				mPullDownView.setMore(false);
				mPullDownView.setAutoLoadMore(false);
			}
		} else {
			// An empty first page is shown as the offline notice.
			IsNoNetShow();
			return;
		}
	}

	/**
	 * 获取数据
	 */
	String fJsonData = "";

	/**
	 * Fetches page PageIndex of keytype. A failure leaves fJsonData as it was, so InsertDataToList
	 * may find nothing to add.
	 */
	private void getList() {
		try {
			fJsonData = Cls_Cms_Post.GetCmsListData(
					String.valueOf(SnsUserInfoBLL
							.getUid(getApplication())), String
							.valueOf(this.PageIndex), keytype, "1");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 处理数据，并添充到列表
	 */
	private void InsertDataToList() {
		try {
			if (!fJsonData.equals("")) {
				// Rows are added only when code is 1, but fJsonData is cleared either way. A
				// malformed reply is logged and its text is kept.
				JSONObject jsonObject = new JSONObject(fJsonData);
				if (jsonObject.getInt("code") == 1) {
					// Paging state follows the server, not the local counter.
					this.PageIndex = jsonObject.getInt("PageIndex");
					this.PageCount = jsonObject.getInt("PageCount");
					itemLists.addAll(Cls_Cms_Post.GetCmsList(jsonObject
							.getJSONArray("data")));
				}
				// A page is added once: fJsonData stays empty until the next one comes.
				fJsonData = "";
			}
		} catch (JSONException e) {
			Log.e("json转Section对象时报错", e.getMessage());
		}
	}

	/**
	 * 上啦事件
	 */
	@Override
	public void onLoadMore() {
		// While the next page is not back, a tap waits for it.
		if (fIsNextPage) {
			mPullDownView.onLoadMoreComplete();
			return;
		}
		// Inserts the page fetched ahead, refreshes the footer and list, then fetches the next
		// page in the same way.
		try {
			InsertDataToList();
		} catch (Exception ex) {

		} finally {
			setMore();

			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		PageIndex = PageIndex + 1;
		fIsNextPage = true;
		ThreadGetData();
	}

	/**
	 * 下拉事件
	 */
	@Override
	public void onRefresh() {
		// Clearing the flag makes accRunnable send message 1, which inserts page 1 and then
		// fetches ahead again.
		fIsNextPage = false;
		itemLists.clear();
		PageIndex = 1;
		ThreadGetData();
	}

	/** 断网提示 */
	private void IsNoNetShow() {
		// Any lookup or text failure is printed and the notice may stay hidden. The button only
		// reloads the tip text and does not fetch again.
		try {
			final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);
			nonet_des_show.setText(XMLOperating.getShowTip(this));

			btnResDes = (Button) findViewById(R.id.btnSumbit);
			btnResDes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 断网重连
					try {
						nonet_des_show.setText(XMLOperating
								.getShowTip(getApplication()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			nonet_show.setVisibility(RelativeLayout.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 联网显示 */
	private void IsNetShow() {
		// Hides the offline notice that IsNoNetShow reveals.
		final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
		nonet_show.setVisibility(RelativeLayout.GONE);
	}

	/** 异步刷新完成后 */
	private void setMore() {
		// Ends both spinners. The footer offers more only while the server reports pages beyond
		// PageIndex.
		mPullDownView.onRefreshComplete();
		mPullDownView.onLoadMoreComplete();
		if (this.PageCount > this.PageIndex) {
			mPullDownView.setMore(true);
		} else {
			mPullDownView.setMore(false);
		}
	}

	/**
	 * @ClassName: ListViewItemOnClickListener
	 * @Description: listview项目点击事件*
	 * 
	 */
	class ListViewItemOnClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The offset treats list position 2 as the first data row. A missing "isad" key
				// throws, and the catch shows it as a toast.
				HashMap<String, String> map = adapter
						.getData().get(position - 2);
				if (map != null) {
					// Rows flagged as ads are routed like carousel ads. Other rows open the
					// article screen with their fields as extras.
					if (map.get("isad").equals("1")) {
						// 友盟执行统计
						MobclickAgent.onEvent(getApplication(), "CMS3");

						Cls_Home_Post.ViewFormData(
								CmsListRowsActivity.this,
								map.get("type"), map.get("path"), "");
					} else {
						// 友盟执行统计
						MobclickAgent.onEvent(getApplication(), "CMS2");

						Intent intent = new Intent();
						intent.setClass(CmsListRowsActivity.this,
								CmsContentActivity.class);
						String ContentPath = map.get("path");
						String ContentID = map.get("ThreadId");
						intent.putExtra("ContentName", map.get("Subject"));
						intent.putExtra("ContentSummary", map.get("Summary"));

						intent.putExtra("ContentID", ContentID);
						intent.putExtra("ContentUrl", ContentPath);
						intent.putExtra("ContentLikeCount",
								map.get("SupportCount"));
						intent.putExtra("ContentLike", map.get("IsAttitude"));
						intent.putExtra("ContentCollect",
								map.get("IsSubscribed"));
						intent.putExtra("ContentTagNames",
								map.get("TagNames"));
						intent.putExtra("ShareUrl", map.get("ShareUrl"));
						startActivity(intent);
					}
				}
			} catch (Exception ex) {
				Toast.makeText(CmsListRowsActivity.this, ex.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// **************滚动图*********************/
	public class MyAdapter extends PagerAdapter {

		public int getCount() {
			// An endless page count lets the carousel wrap; real indices come from the modulus on
			// position. With no ads there is no page.
			return imgIdArray.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		/**
		 * instantiateItem returns the view itself as the page key, so identity is the test.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		/**
		 * The view for a position is set position / count % 2, ad position % count. With 2 ads,
		 * pages 100 and 102 both show ad 0, but from sets 0 and 1.
		 */
		@Override
		public void destroyItem(View container, int position,
				Object object) {
			// A single ad's two views stay in the pager (neighbouring pages share them) and are
			// laid out again at the pages now kept.
			if (imgIdArray.length == 1) {
				((ViewPager) container).requestLayout();
			} else {
				((ViewPager) container)
						.removeView(mImageViews[position
								/ imgIdArray.length
								% mImageViews.length][position
								% imgIdArray.length]);
			}
		}
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// A single ad's view is added once, and touch is blocked, so only that one page shows.
				if (imgIdArray.length == 1) {
					if (mImageViews[position % 2][0].getParent() == null)
						((ViewPager) container).addView(mImageViews[position % 2][0], 0);
				} 
				else {
					((ViewPager) container).addView(
							mImageViews[position / imgIdArray.length
									% mImageViews.length][position
									% imgIdArray.length], 0);
				}
					// checkIndex is fixed per page, so the click opens the ad shown. The guard
					// skips clicks while itemListsAd is empty.
					final int checkIndex = position % imgIdArray.length;
					View frontView = mImageViews[position / imgIdArray.length
							% mImageViews.length][position % imgIdArray.length];
					
					frontView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemListsAd.size() > 0) {
								Cls_Home_Post.ViewFormData(
										CmsListRowsActivity.this,
										itemListsAd.get(checkIndex).get("type"),
										itemListsAd.get(checkIndex).get("path"),
										itemListsAd.get(checkIndex).get("object"));
							}
						}
					});
			} catch (Exception ex) {
			}
			// Returns the same set and ad view that was added, so isViewFromObject matches it.
			// With no ads this divides by zero, which the empty page count prevents from being
			// reached.
			return mImageViews[position / imgIdArray.length
					% mImageViews.length][position % imgIdArray.length];
		}
	}

	/**
	 * 通过Handler更新UI
	 */
	private Handler mHandler = new Handler() {

		// Each tick moves one page forward and posts the next tick, so the loop runs until
		// onDestroy removes the message.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				int index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(++index);
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 设置选中的小圆点背景
	 */
	private void setImageBackground(int selectItemsIndex) {
		// Selected dot focused, all others normal; the index must be below the ad count.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	// **************滚动图*********************/

	/**
	 * 统计用的
	 */
	@Override
	public void onResume() {
		// Starts both analytics sessions for this screen.
		super.onResume(); // 统计时长
		MobclickAgent.onResume(this);

		StatService.onResume(this);
	}

	/**
	 * 统计用的
	 */
	@Override
	public void onPause() {
		// Closes the page event begun in onCreate and pauses both analytics sessions.
		super.onPause(); // 统计时长
		// 友盟执行统计
		MobclickAgent.onEventEnd(this, mPageName);
		MobclickAgent.onPause(this);

		StatService.onPause(this);
	}

	/**
	 * Removing the pending tick stops the carousel from reposting after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		// 停止轮播
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		super.onDestroy();
	}
}
