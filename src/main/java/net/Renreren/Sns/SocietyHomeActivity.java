/*
 * Builds the community home screen. With no network it only shows an offline panel; otherwise it
 * sets up a pull-down list of threads whose header holds an ad carousel, a grid of sections and
 * shortcut buttons. Worker threads fetch thread pages, the section list and the ad JSON, and each
 * posts a numbered message to newhander, which updates the views on the main thread. Paging state
 * is shared through fMap, fPI, fInitialization, fIsNextPage and fIsRefresh: the first page is
 * shown at once, and each later page is prefetched into fMap and appended only when onLoadMore
 * runs. mHandler advances the carousel every PHOTO_CHANGE_TIME ms until onDestroy.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.PullDownViewPagerListView;
import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.FatherActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserCelebrityAndUserNewList;
import net.Renreren.UserCenter.UserMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener so the pull-down list calls onRefresh and onLoadMore here.
 */
@SuppressLint("HandlerLeak")
public class SocietyHomeActivity extends FatherActivity implements PullDownViewPagerListView.OnRefreshListioner {

	private SocietyHomeListAdapter adapter;
	
	private PullDownViewPagerListView mPullDownView;
	
	private Button btnCreatePost; //发帖按钮
	private Button btnEssencePosts; //精华帖子
	private Button btnMess; //提示按钮
	private Button btnMyPost; //我的帖子
	
	ListView list;

	ArrayList<BarThread> itemLists = new ArrayList<BarThread>();
	
	/**
	 * Page number of the next request, starting at 1 and raised after each page is used.
	 */
	private int fPI = 1;
	/**
	 * True until the first page is shown; while true, accPostRunnable reports with message 0.
	 */
	Boolean fInitialization = true;
	/**
	 * Set just before a prefetch thread starts and cleared by message 2 when it ends, so it is
	 * true while a fetch is in flight.
	 */
	Boolean fIsNextPage = false;
	/**
	 * Records a refresh asked for during a prefetch, so message 2 can start it afterwards.
	 */
	Boolean fIsRefresh = false;

	private ImageLoader imageLoader;
	View headview;
	
	/**
	 * GetAdList adds every ad once per view row, so with n ads this holds 2n maps; clicks read
	 * only indexes below n.
	 */
	ArrayList<HashMap<String, String>> itemListsAd = new ArrayList<HashMap<String, String>>();  ;
	
	Button btnResDes = null;

	SnsMainGridViewAdapter fAdapter;
	ArrayList<BarSection> fItemLists = new ArrayList<BarSection>();
	
	String fJsonData = "";

	/**
	 * Stays 0 when the user id cannot be read.
	 */
	Long fUserId = 0L;
	
	// 图片展示模块 - Begin
	private ViewPager viewPager;
	
	/**
	 * Milliseconds between automatic carousel steps.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000;
	private ViewGroup groupTip;
	/**
	 * Two rows of ImageViews, each holding one view per ad, so neighbouring pages across a wrap
	 * get different instances.
	 */
	private ImageView[][] mImageViews;
	/**
	 * Only its length, the ad count, is read; it stays null until GetAdList runs.
	 */
	private int[] imgIdArray;
	private ImageView[] tips;
	private static final int MSG_CHANGE_PHOTO = 1;
	
	GridView fGrid;
	
	public ImageButton imageToTopBtn;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.society_home_main);   
        
        // Offline, nothing else is set up and every view field stays null.
        if (!Cls_User_WebService.isNetworkConnected(SocietyHomeActivity.this)) {
        	IsNoNetShow();
		}else{
			IsNetShow();
			
			// If the uid cannot be read, fUserId keeps 0.
			try {
				fUserId = SnsUserInfoBLL.getUid(getApplication());
			} catch (Exception e) {
			}

			mPullDownView = (PullDownViewPagerListView)findViewById(R.id.sreach_list);
			
			list = mPullDownView.mListView;

			mPullDownView.setRefreshListioner(this);
			
			mPullDownView.setMore(true);
			mPullDownView.setAutoLoadMore(true);
			
			mPullDownView.isRefresh=false;
	
			list.setOnItemClickListener(new ListViewItemOnClickListener());

	        imageLoader = new ImageLoader(getApplication());
	        // Image shown while a carousel picture is still loading.
	        imageLoader.stub_id = R.drawable.home_intro_1;
	        
	        LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated without a parent because it is added to the list as a header further down.
	        headview=mInflater.inflate(R.layout.society_home_top_ad_activity, null);
	        
	        // 图片展示模块 - Begin
	        
	        groupTip = (ViewGroup)headview.findViewById(R.id.viewGroup);;
			viewPager = (ViewPager)headview.findViewById(R.id.viewPager);
			
			fGrid = (GridView)headview.findViewById(R.id.gridView1);
			
			//初始化圈子模块
			showLocationBarSections();
			ThreadGetADData();
			
			fGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			fGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The grid's last cell creates a section. For example, with a count of 5,
					// positions 0 to 3 open a section and position 4 opens the create screen.
					if (position + 1 < fAdapter.getCount()) { //最后一项为创建圈子
						BarSection nSection = fAdapter.getItem(position);
						
						Intent intent = new Intent();
						intent.setClass(SocietyHomeActivity.this, SnsBarList.class);
						intent.putExtra("Section", nSection);
						
						// Request code 101. onActivityResult reloads the sections when the result
						// code is 101, whatever the request code.
						SocietyHomeActivity.this.startActivityForResult(intent,101);
					}else{
						Intent intent = new Intent();
						intent.setClass(SocietyHomeActivity.this, SocietyGroupAddActivity.class);
						SocietyHomeActivity.this.startActivityForResult(intent,101);
					}
				}
			});
			
			btnEssencePosts=(Button)headview.findViewById(R.id.btn_post_jin);
			btnEssencePosts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getApplication(),"PostEssence29");
	        		Intent intent = new Intent();
					intent.setClass(getApplication(), SnsGCNewList.class);
				    intent.putExtra("GetSelType", "4");
					startActivity(intent);
				}
			});
			
			btnMyPost=(Button)headview.findViewById(R.id.btn_mypost_show);
			btnMyPost.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplication(),UserCelebrityAndUserNewList.class);
					startActivity(intent);
				}
			});
			
			btnMess = (Button)findViewById(R.id.btnMessageNotice);
			btnMess.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Runs the same refresh as pulling the list down.
					onRefresh();
				}
			});
			
			btnCreatePost =(Button)findViewById(R.id.btnCreatePost);
			btnCreatePost.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					long uid = SnsUserInfoBLL.getUid(getApplication());
					
					// A uid of 0 or less means no one is signed in, so the sign-in screen opens
					// instead of the post editor.
					if (uid <= 0L) {
	        	    	Intent intent = new Intent(getApplication(), UserMainActivity.class);
	        			startActivityForResult(intent,100);
					} else {
						Intent intent = new Intent(getApplication(), PublishedActivity.class);
						intent.putExtra("IsPost", false);
						startActivity(intent);
					}
				}
				
			});
			
			imageToTopBtn =(ImageButton)findViewById(R.id.btnSkipToTop);
			imageToTopBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Position 0 is the header, so this scrolls to the very top.
					list.setSelection(0);
					imageToTopBtn.setVisibility(View.GONE);
				}
			});

			RelativeLayout relNewestPost = (RelativeLayout)headview.findViewById(R.id.newest_post_line);
			relNewestPost.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(), SnsGCNewList.class);
					intent.putExtra("GetSelType", "5");
					startActivity(intent);
				}
			});
	
			// Not selectable, so taps on the header do not reach ListViewItemOnClickListener.
			list.addHeaderView(headview, null, false);

			// A null adapter still wraps the header, so the header shows before the first page of
			// threads arrives.
			list.setAdapter(null);
			
			Thread thread = new Thread(accGroupRunnable);
			thread.start();
			
			// Starts the fetch for page 1; with fInitialization true, the result comes back as
			// message 0.
			ThreadGetData();
		}

	}
    
	/**
	 * Called from message 20 after GetAdList has built the views and dots.
	 */
	private void initAdAdapter() {
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器,MyAdapter这个类的代码在后面
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
				// state的状态有三个，0表示什么都没做，1正在滑动，2滑动完毕
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				// Maps the virtual page back onto its ad to light the matching dot.
				setImageBackground(position % imgIdArray.length);
			}
		});
		// Returning true consumes the touch, so swiping is blocked when there are zero ads or one
		// ad.
		viewPager.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// 当imgIdArray的长度为0或者为1的时候终止触摸事件
				return imgIdArray.length == 0 || imgIdArray.length == 1;

			}
		});
		// Start page 50 * length leaves pages behind the start and maps to row 0, ad 0. For
		// example, with 3 ads, item 150 gives row (150 / 3) % 2 = 0 and index 0.
		if (imgIdArray != null) {
			// 设置ImageView的当前item为50 * imgIdArray.length，
			// 因为要向后滑动，所以不能为item = 0；

			viewPager.setCurrentItem(50 * imgIdArray.length);
			// 启动定时器
			mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}
    
    public class MyAdapter extends PagerAdapter {

		public int getCount() {
			// The count is effectively unbounded so the carousel can keep scrolling forward. Every
			// page position is mapped back onto the real images with position % imgIdArray.length.
			// With no ads there are no pages.
			return imgIdArray.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		/**
		 * Each page's key object is the ImageView itself, as instantiateItem returns it.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(View container, int position, Object object) {
			// Each ad has two ImageView copies, one per row. The row (position / length) % 2
			// alternates with each full cycle. For example, with 3 ads, position 149 uses row 1
			// index 2 and position 150 uses row 0 index 0. Neighbouring pages across a wrap
			// therefore never try to share one view instance. A single ad's two views stay in
			// the pager (neighbouring pages share them) and are laid out again at the pages now kept.
			if (imgIdArray.length == 1) {
				((ViewPager) container).requestLayout();
			} else {
				((ViewPager) container).removeView(mImageViews[position
						/ imgIdArray.length % 2][position % imgIdArray.length]);
			}
		}

		public Object instantiateItem(View container, int position) {
			try {
				// A single ad's view is added once, and touch is blocked, so only that one page shows.
				if (imgIdArray.length == 1) {
					// Added only when it has no parent, because with one ad neighbouring pages
					// reuse the same two views.
					if (mImageViews[position % 2][0].getParent() == null)
						((ViewPager) container).addView(mImageViews[position % 2][0], 0);
				} else {
					((ViewPager) container).addView(
							mImageViews[position / imgIdArray.length % 2][position
									% imgIdArray.length], 0);
				}

					// Ad index that the click handler uses to look up this ad's map in
					// itemListsAd.
					final int checkIndex = position % imgIdArray.length;

					View view = mImageViews[position / imgIdArray.length % 2][position
							% imgIdArray.length];
					// The listener is set again each time the page is built; a later listener
					// replaces an earlier one.
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes the ad's type, path and object to Cls_Home_Post.ViewFormData.
							if (itemListsAd.size() > 0) 
								Cls_Home_Post.ViewFormData(SocietyHomeActivity.this, 
									itemListsAd.get(checkIndex).get("type"),
									itemListsAd.get(checkIndex).get("path"),
									itemListsAd.get(checkIndex).get("object"));
						}
					});
			} catch (Exception e) {

			}
			// Any exception while adding or wiring the view is swallowed, and the view is still
			// returned as the page key.
			return mImageViews[position / imgIdArray.length % 2][position
					% imgIdArray.length];
		}

	}
   
    /**
     * Runs accPostRunnable on a new thread; the result comes back as a newhander message.
     */
    private void ThreadGetData(){

	   	Thread thread = new Thread(accPostRunnable);
		
	   	thread.start();
	    	
    }
    
    /**
     * Runs on the worker thread and writes fMap, which newhander and onLoadMore read through its
     * "code" and "data" keys.
     */
    private void getList(){
    	
		try {
	    	// Pages hold 10 threads. If the call throws, fMap is left empty, as after a failed request.
	    	fMap = Cls_Bar_Post.GetPlazaList(fPI, 10);
    	} catch (Exception e) {
    		fMap = new HashMap();
    	}
    }

    /**
     * Ends both the refresh and load-more indicators and keeps more pages enabled.
     */
    private void setMore(){
      	
        mPullDownView.onRefreshComplete();
  	    mPullDownView.onLoadMoreComplete();
  	    mPullDownView.setMore(true);
      	
      }
    
    /**
     * Appends the page already prefetched into fMap, then fetches the next one. For example, after
     * page 1 shows, page 2 sits in fMap; this appends it, sets fPI to 3 and fetches page 3, which
     * message 2 leaves in fMap.
     */
    @Override
	public void onLoadMore() {
	    // While the next page is not back, a tap waits for it.
	    if (fIsNextPage) {
	    	mPullDownView.onLoadMoreComplete();
	    	return;
	    }
	    try {
			// With an empty map nothing is appended, fPI stays as it is and no fetch starts.
			if (fMap == null || fMap.isEmpty()) {
				return;
			}
			// Code 1 marks a reply that carries a "data" list of threads.
			if(Integer.valueOf(fMap.get("code").toString()) == 1){
				itemLists.addAll((ArrayList<BarThread>)fMap.get("data")); 
			}
            setMore();
            
    		if (adapter != null) {
    			adapter.notifyDataSetChanged();
    		}

		} catch (Exception e) {
		} 

	    // Moves to the next page and starts its prefetch; fIsNextPage makes any further load-more
	    // wait until message 2 arrives.
	    fPI=fPI+1;
	    
	    fIsNextPage = true;
	    ThreadGetData();
	  }

    @Override
    public void onRefresh() {
    	  // While the next page is not back, the refresh waits for it; message 2 starts it.
    	  fIsRefresh = fIsNextPage;
    	  if (fIsRefresh)
    		  return;
    	  fIsNextPage = false;
    	  mPullDownView.isRefresh = true; // no load-more until message 1 is in
    	  // The list empties before page 1 is fetched again.
    	  itemLists.clear();
    	  if (adapter != null) {
    		  adapter.notifyDataSetChanged();
    	  }
    	  fPI = 1;
    	  // With fInitialization false and fIsNextPage false, the result comes back as message 1,
    	  // which appends page 1, sets fPI to 2 and prefetches page 2.
    	  ThreadGetData();
	}
    
    public void onResume() {
	    super.onResume();
		// Analytics session tracking follows the screen's resume and pause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
	    super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@SuppressLint("HandlerLeak")
	public Handler newhander=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:   
				// An empty map means the fetch failed, so the list keeps only its header.
				if (fMap.isEmpty()) {
					return;
				}
				setMore();

				int n = Integer.valueOf(fMap.get("code").toString());

		    	if(n == 1){
		            
					itemLists.addAll((ArrayList<BarThread>)fMap.get("data"));
		    		// The adapter is created once, over itemLists; later pages add to that list
		    		// and call notifyDataSetChanged.
		    		adapter = new SocietyHomeListAdapter(SocietyHomeActivity.this,itemLists,SocietyHomeActivity.this);
		        	list.setAdapter(adapter);
		        	    	 
		        	// From now on, fetch results are reported as message 1 or 2.
		        	fInitialization = false;
		    		 
		        	fPI = fPI+1; //准备下页的数据
		    		 
		        	fIsNextPage = true;
		    		ThreadGetData();
				}
				
			    break;
			case 1:  //更新最新一个timeline视图
				// An empty map leaves the refresh indicator running, because setMore is not
				// reached.
				if (fMap.isEmpty()) {
					return;
				}
				
				try {
					if(Integer.valueOf(fMap.get("code").toString()) == 1){
						itemLists.addAll((ArrayList<BarThread>)fMap.get("data"));
						fPI=fPI+1;
						
						fIsNextPage = true;
				    	ThreadGetData();
					}
				} catch (Exception e) {
				}finally{
					// Runs even when reading the reply fails, so the cleared list is redrawn.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			    setMore();
			    
				break;
			case 2:
				// The prefetched page stays in fMap until the user scrolls to the end and
				// onLoadMore appends it. A refresh asked for meanwhile starts now.
				fIsNextPage = false;
				if (fIsRefresh)
					onRefresh();
				break;
			case 10:

				// An empty result keeps whatever grid showLocationBarSections set up.
				if (fItemLists == null||fItemLists.size() < 1) {
					return;
				}
			
				// The grid is rebuilt even when the JSON was unchanged, in which case fItemLists
				// still holds the cached list.
				fAdapter = new SnsMainGridViewAdapter(SocietyHomeActivity.this, fItemLists);	 
				fGrid.setAdapter(fAdapter);
				
				break;
			case 20:
				try {
				
					// Empty when neither the cache nor the network gave any ad data.
					if (!fADJsonData.equals("")) {
						
						JSONObject jsonObj = new JSONObject(fADJsonData);
			   			JSONObject dataobj = jsonObj.getJSONObject("data");
			   			JSONArray itemsarray = dataobj.getJSONArray("L-tieba");
			   				
			   			GetAdList(itemsarray);
			   			
			   			initAdAdapter();
					}
					
				} catch (JSONException e) {
					// Malformed JSON or a missing key leaves the screen without a carousel.
					return;
				}
			    break;
			default:
			    break;
			}
		}
	};
	
	/**
	 * Last fetched page, written by the worker thread and read on the main thread.
	 */
	HashMap fMap;
	private Runnable accPostRunnable=new Runnable()
	{
		public void run(){      
			try{
			   getList();
			}catch(Exception e){
				// The finally block below still runs after this return, so a message is always
				// posted.
				return ;
			}finally{
				// 数据读取完成后通知界面刷新
				if (fInitialization) {
					newhander.sendEmptyMessage(0);
				}else{
					if (fIsNextPage) {
						newhander.sendEmptyMessage(2);
					}else{
						newhander.sendEmptyMessage(1);
					}
				}
			}
			
		}};

   class ListViewItemOnClickListener implements OnItemClickListener {
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				
				long id) {
			
			Intent intent = new Intent();
			intent.setClass(SocietyHomeActivity.this, SnsBarListBigContent.class);
			
			// The thread id is read from the tag of the row's title view; a null tag becomes the
			// text "null".
			intent.putExtra("ThreadID", String.valueOf(((TextView) view.findViewById(R.id.tvBarTitle)).getTag()));
			startActivity(intent);
			
		}
		
	}
   
   /**
    * Runs on the main thread with the JSON that getSectionListData cached under "BarSectionsJson".
    */
   private void showLocationBarSections(){
	   
	   	fJsonData = DataBaseBLL.getAppConfigData("informationlist", "BarSectionsJson", SocietyHomeActivity.this);
			
		if(!fJsonData.equals("")){
			HashMap nMap = Cls_Bar_Post.GetBarSections(fJsonData,fUserId,"1");
			// Code 1 marks a reply that carries the section list under "data".
			int n = Integer.valueOf(nMap.get("code").toString());
			
			if(n == 1){
				fItemLists = (ArrayList<BarSection>)nMap.get("data");
			    fAdapter = new SnsMainGridViewAdapter(SocietyHomeActivity.this, fItemLists);	 
			    fGrid.setAdapter(fAdapter);
			}
		}
		
  }
   
   /**
    * Posts message 10 even when the fetch throws, so the grid is always refreshed from fItemLists.
    */
   private Runnable accGroupRunnable=new Runnable()
	{
		public void run(){      
			try{
			 
				getSectionListData();
				
			}catch(Exception e){
				return ;
			}finally{
				newhander.sendEmptyMessage(10);
			}
			
		}};
   
	/**
	 * Parses the fetched JSON only when it differs from the cached copy; on success it replaces
	 * fItemLists and caches the new JSON.
	 */
	private void getSectionListData(){
		
		fUserId = SnsUserInfoBLL.getUid(getApplication());
		String nJsonData = Cls_Bar_Post.GetBarSectionsJson(fUserId,"1");
		
		if(!nJsonData.equals(fJsonData)){
			HashMap nMap = Cls_Bar_Post.GetBarSections(nJsonData,fUserId,"1");
			int n = Integer.valueOf(nMap.get("code").toString());
			
			if(n == 1){
				fItemLists = (ArrayList<BarSection>)nMap.get("data");
				DataBaseBLL.AddInfomationData(SocietyHomeActivity.this, "BarSectionsJson", nJsonData);
			}
		}
		
	} 
   
   
   /**
    * Loads the ad JSON on a worker thread; message 20 builds the carousel from it.
    */
   private void ThreadGetADData(){

	   	Thread thread = new Thread(accADRunnable);
		
	   	thread.start();
	    	
    }
    

    String fADJsonData = "";
	/**
	 * Uses the cached "HomeData" JSON first and goes to the network only when the cache is empty.
	 */
	private Runnable accADRunnable=new Runnable()
	{
		public void run(){      
			try{
				fADJsonData = DataBaseBLL.getAppConfigData("informationlist", "HomeData", SocietyHomeActivity.this);
				if (fADJsonData.equals("")) {
					fADJsonData = Cls_Home_Post.GetHomeAdData(String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
				}
			}catch(Exception e){
				// The error is logged, and message 20 is still posted with whatever fADJsonData
				// holds.
				Log.e("error", "msg:" + e.getMessage());
			}finally{
				newhander.sendEmptyMessage(20);
			}

		}};
	
    /**
     * Carousel timer. Each step posts the next one, so a single delayed message keeps the carousel
     * turning.
     */
    private Handler mHandler = new Handler() {
        // 处理消息---轮播图片
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case MSG_CHANGE_PHOTO:
                int index = viewPager.getCurrentItem();
                // Moves forward one page; because the count is effectively unbounded, there is
                // always a next page.
                viewPager.setCurrentItem(index + 1);
                // 一端时间后定时发送消息---实现图片轮播
                mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                break;
            }
            // Passes the message on to the normal handling.
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // The carousel's timer stops with the screen.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        super.onDestroy();
    }
    
    /**
     * Builds one dot per ad and two rows of ad views, and records each ad's fields for click
     * handling.
     */
    public void GetAdList(JSONArray jsonArray) {

		try {
			DisplayMetrics metric = new DisplayMetrics();
			
			int dDotWidth = 10;
			
			metric = getResources().getDisplayMetrics();
			try {
				// The dot size is one fiftieth of the screen width. For example, 1080 px gives 21
				// px dots.
				dDotWidth = metric.widthPixels / 50;
			} catch (Exception e) {
			}

			tips = new ImageView[jsonArray.length()];
			imgIdArray = new int[jsonArray.length()];

			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						dDotWidth, dDotWidth);

				// Dots are spaced by one dot width.
				layoutParams.setMargins(0, 0, dDotWidth, 0);
				imageView.setLayoutParams(layoutParams);

				tips[i] = imageView;

				// The first dot starts lit because the carousel starts on ad 0.
				if (i == 0) {
					tips[i]
							.setBackgroundResource(R.drawable.dot_focused);
				} else {
					tips[i]
							.setBackgroundResource(R.drawable.dot_normal);
				}

				groupTip.addView(imageView);
			}

			mImageViews = new ImageView[2][];
            mImageViews[0] = new ImageView[jsonArray.length()];
            mImageViews[1] = new ImageView[jsonArray.length()];
            
			for (int j = 0; j < mImageViews.length; j++) {

				for (int i = 0; i < jsonArray.length(); i++) {

					// An entry that is not an object, or lacks a key, throws into the catch at the
					// end and leaves later slots null.
					JSONObject jobj = ((JSONObject) jsonArray.opt(i));
					
					ImageView imageView = new ImageView(this);

					// Target size passed to the image loader for ad pictures.
					imageLoader.REQUIRED_SIZE = 200;

					imageLoader.DisplayImage(jobj.getString("pic"), imageView);

					imageView.setScaleType(ScaleType.CENTER_CROP);
					mImageViews[j][i] = imageView;

					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("type", jobj.getString("type"));
					map.put("title", jobj.getString("title"));
					map.put("pic", jobj.getString("pic"));
					map.put("path",  jobj.getString("path"));
					map.put("object",  jobj.getString("object"));

					// Runs in both row passes, so each ad is added twice.
					itemListsAd.add(map);
				}
				
			}

			// With one ad or none, the dots are hidden.
			if (jsonArray.length() <= 1) {
				groupTip.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	   // Reloads the sections in the background, and the grid is rebuilt through message 10.
	   if (resultCode == 101){
			Thread thread = new Thread(accGroupRunnable);
			
		   	thread.start();
	   }
	   
	   super.onActivityResult(requestCode, resultCode, data); 
	 }  
    
    /**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItemsIndex
	 */
	private void setImageBackground(int selectItemsIndex) {
		// Lights only the dot at selectItemsIndex and resets all the others.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}

	}
	
	private void IsNoNetShow() {
		try {
			final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);
			
	        // getShowTip can throw FileNotFoundException; the outer catch swallows it here.
	        nonet_des_show.setText(XMLOperating.getShowTip(SocietyHomeActivity.this));
	        btnResDes = (Button) findViewById(R.id.btnSumbit);
	        // The retry button is hidden, but its listener would read the tip again.
	        btnResDes.setVisibility(View.GONE);
	        btnResDes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						nonet_des_show.setText(XMLOperating.getShowTip(SocietyHomeActivity.this));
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
	
	  private void IsNetShow() {
			final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			// Hides the offline panel so the content below shows.
			nonet_show.setVisibility(View.GONE);
      }
}
