/*
 * Shows the society home header: an endless ad carousel that advances every five seconds, a grid
 * of bar sections, and buttons that open post lists. Sections are first drawn from JSON cached in
 * the local database, then a background thread fetches a fresh copy, caches it if it changed, and
 * posts message 0 to newhander, which rebinds the grid on the UI thread. Ads come from cached home
 * data or a fresh request and must be loaded by getListData before the pager adapter and start
 * page are set, since the ad count drives the page count and index maths. Returning from a child
 * screen with result code 101 starts another section refresh.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class SocietyHomeHeadActivity extends Activity{
	
	private static final int PHOTO_CHANGE_TIME = 5000;
	private static final int MSG_CHANGE_PHOTO = 1;
	
	ArrayList<BarSection> fItemLists = new ArrayList<BarSection>();
	String fJsonData = "";
	Long fUserId = 0L;
	
	ArrayList<HashMap<String, String>> itemListsAd = new ArrayList<HashMap<String, String>>();
    
    SnsMainGridViewAdapter fAdapter;
	GridView fGrid;
	public ImageLoader imageLoader;
	
	
	/**
	 * Only its length is used, as the ad count; it starts empty, so the carousel has no pages
	 * until GetAdList resizes it.
	 */
	private int[] imgIdArray = new int[0];
	/**
	 * Two copies of every ad view, indexed [copy][ad], so that neighbouring carousel pages never
	 * need the same view at once.
	 */
	private ImageView[][] mImageViews;
	private ImageView[] tips;
	private ViewGroup groupTip;
	private ViewPager viewPager;
	
	private Button btnEssencePosts;
	private Button btnMyPost;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.society_home_top_ad_activity);
		try {
			// Any failure here leaves the user id at 0, which the section requests below receive.
			fUserId = SnsUserInfoBLL.getUid(getApplication());
		} catch (Exception e) {
		}
		
		imageLoader = new ImageLoader(getApplication());
		imageLoader.stub_id = R.drawable.home_intro_1; 
		
		groupTip = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fGrid = (GridView) findViewById(R.id.gridView1);
		// Runs before getListData and before the background refresh, so cached sections appear at
		// once.
		showLocationBarSections();
		
		getListData();
		// 设置ViewPager的适配器
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The virtual page number is reduced to the ad index; with 3 ads, page 151 lights
				// dot 1.
				setImageBackground(arg0 % imgIdArray.length);
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// With zero or one ad the touch is consumed, so the user cannot swipe to copies of
				// the same ad.
				if (imgIdArray.length == 0 || imgIdArray.length == 1) {
					return true;
				}
				return false;
			}
		});
		// 从中间的某一页开始播放，看上去可以向前或者向后循环滑动
		viewPager.setCurrentItem((imgIdArray.length) * 50);
		// First auto-advance; mHandler reposts the same message each time it handles one.
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
        
		fGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		fGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The shared cell layout declares no onClick (the other grids' hosts have no GridItemClick), so a cell comes here.
				GridItemClick(arg1.findViewById(R.id.ItemText));
			}

		});
		
		
		btnEssencePosts = (Button) findViewById(R.id.btn_post_jin);
		btnEssencePosts.setOnClickListener(new Button.OnClickListener()
        {
		    public void onClick(View v)
		    {
		    	Intent intent = new Intent();
		        intent.setClass(getApplication(), SnsGCNewList.class);
		        intent.putExtra("GetSelType", "4");
		        startActivity(intent);
		    }
		});
		
		btnMyPost = (Button) findViewById(R.id.btn_mypost_show);
		btnMyPost.setOnClickListener(new Button.OnClickListener()
        {
		    public void onClick(View v)
		    {
		    	 // A uid of 0 or below opens the login screen with request code 100 instead of the
		    	 // user's own post list.
		    	 long nUid = SnsUserInfoBLL.getUid(getApplication());
		         if (nUid<=0){
		        	 Intent intent = new Intent(getApplication(), UserMainActivity.class);
	                 startActivityForResult( intent,100);
		         }else{
		        	 Intent intent = new Intent();
		        	 intent.setClass(getApplication(),SnsBarUserDataList.class);
		        	 startActivity(intent); 
		         }
		    	
		    }
		});
		RelativeLayout relNewestPost = (RelativeLayout) findViewById(R.id.newest_post_line);
		relNewestPost.setOnClickListener(new RelativeLayout.OnClickListener()
        {
		    public void onClick(View v)
		    {
		    	Intent intent = new Intent();
		        intent.setClass(getApplication(), SnsGCNewList.class);
		        intent.putExtra("GetSelType", "1");
		        startActivity(intent);
		    }
		});
		// Fetches fresh sections off the UI thread; the result reaches the grid through newhander.
		Thread thread = new Thread(accGroupRunnable);
		thread.start(); 
	}
	
	/**
	 * Binds the grid from the cached BarSectionsJson value; when nothing is cached or the parsed
	 * code is not 1, the grid stays unbound until the background refresh posts message 0.
	 */
	private void showLocationBarSections(){
		fJsonData = DataBaseBLL.getAppConfigData("informationlist", "BarSectionsJson", SocietyHomeHeadActivity.this);
		HashMap<String, Object> nMap = new HashMap<String, Object>();
    	if (!fJsonData.equals("")){
	    	nMap = Cls_Bar_Post.GetBarSections(fJsonData, fUserId, "1");
	    	if (Integer.valueOf(nMap.get("code").toString()).intValue()==1){
	    		fItemLists =  (ArrayList<BarSection>) nMap.get("data");
	    		
    			fAdapter = new SnsMainGridViewAdapter(SocietyHomeHeadActivity.this,fItemLists);
    			fGrid.setAdapter(fAdapter);
	    	}
    	}
	}
	
	/**
	 * Created during field initialisation on the UI thread, so its messages run there and it may
	 * touch the grid.
	 */
	@SuppressLint("HandlerLeak") 
	public Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
						
			    		// Rebinds with whatever fItemLists holds, which is the cached list when
			    		// the refresh found no change or failed.
			    		fAdapter = new SnsMainGridViewAdapter(SocietyHomeHeadActivity.this,fItemLists);
		    			fGrid.setAdapter(fAdapter);
						break;
					default:
						break;
				}
			} catch (Exception e) {
			}

		}
	};
	
	/**
	 * Runs on the worker thread and compares the fetched JSON with the cached text; only a
	 * differing response with code 1 replaces fItemLists and is written back to the database
	 * cache.
	 */
	private void getSectionListData(){
    	String nJsonData = Cls_Bar_Post.GetBarSectionsJson(fUserId, "1");
    	HashMap<String, Object> nMap = new HashMap<String, Object>();
    	if (!nJsonData.equals(fJsonData)){
    		nMap = Cls_Bar_Post.GetBarSections(nJsonData, fUserId, "1");
    		if (Integer.valueOf(nMap.get("code").toString()).intValue()==1){
    			fItemLists =  (ArrayList<BarSection>) nMap.get("data");
    			
    			DataBaseBLL.AddInfomationData(SocietyHomeHeadActivity.this,"BarSectionsJson",nJsonData);
    		}
    	}
    }
	
	private Runnable accGroupRunnable = new Runnable(){
	    public void run() {
	        try {
	        	getSectionListData();
	        } catch (Exception e) {
	        } finally {
	            // Sent from finally, so the grid is rebound even when the fetch or parse throws.
	            newhander.sendEmptyMessage(0);
	        }
	    }
	};
	
	// 初始化页面数据
	private void getListData() {
		try {
			// Cached home data is used first; only an empty cache triggers a request with the
			// current user id.
			String pJsonData = DataBaseBLL.getAppConfigData("informationlist", "HomeData", SocietyHomeHeadActivity.this);
			  if (pJsonData.equals("")){
				  pJsonData = Cls_Home_Post.GetHomeAdData(String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
			  }
			  if (!pJsonData.equals("")){
				  JSONObject jobj =new JSONObject(pJsonData);  
				  // A missing "data" object or "L-tieba" array throws JSONException, caught below,
				  // which leaves the carousel without ads.
				  JSONObject dataJson = jobj.getJSONObject("data");
				  if (dataJson != null ){
					  JSONArray itemsJsonArray = dataJson.getJSONArray("L-tieba");
					  if (itemsJsonArray != null ) {
						  GetAdList(itemsJsonArray);
					  }
				  }
			  }
		  } catch (JSONException e) {

		  }
	}
	
	/**
	 * Builds one indicator dot per ad, with the first focused, then two image views per ad, and
	 * records each ad's type, title, pic, path and object. Because the outer loop runs twice,
	 * itemListsAd gets every ad twice; clicks look up indices below the ad count, so they always
	 * hit the first copy.
	 */
	public void GetAdList(JSONArray jsonArray) {
		  try {
			   
			  tips = new ImageView[jsonArray.length()];
			  imgIdArray = new int[jsonArray.length()];
			  
			  for (int i = 0; i < tips.length; i++) {
			   ImageView imageView = new ImageView(this);
			   // Each dot is a fixed 10 by 10 pixel view.
			   ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
			   imageView.setLayoutParams(layoutParams);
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
			  
			  for (int j = 0; j < mImageViews .length; j++) {
				   for (int i = 0; i < jsonArray.length(); i++) {
					    JSONObject jobj = (JSONObject) jsonArray.opt(i);
					    ImageView imageView = new ImageView(this);
					    // Set on the activity's shared loader, so it also applies to every later
					    // image it loads.
					    imageLoader.REQUIRED_SIZE = 200;
					    imageLoader.DisplayImage(jobj.getString("pic"), imageView);
					    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					    mImageViews[j][i] = imageView;
					    // 这里使用的是原始的图片url方便后面在处理图片点击事件到时候直接处理
					    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					    map.put("type", jobj.getString("type") );
					    map.put("title", jobj.getString("title"));
					    map.put("pic", jobj.getString("pic"));
					    map.put("path", jobj.getString("path"));
					    map.put("object", jobj.getString("object"));
					    itemListsAd.add(map);
					   }
				  }
			  // One ad or none needs no position dots.
			  if (jsonArray.length()<=1){
				  groupTip.setVisibility(View.GONE);
			  }
		  } catch (Exception e) {
			   e.printStackTrace();
		  }
		
	}

	
	public void GridItemClick(View v) {
		
		// The grid cell's tag must hold a numeric section id; a null tag throws
		// NullPointerException.
		Long nSectionID = Long.parseLong(v.getTag().toString());
		// Section id 1 opens the group-adding screen; any other id opens the bar list for that
		// section.
		if (nSectionID != 1) {

			Intent intent = new Intent();
			intent.setClass(SocietyHomeHeadActivity.this, SnsBarList.class);

			for (int i = 0; i < fItemLists.size(); i++) {
				BarSection nTempSection = fItemLists.get(i);
				if (nTempSection.getSectionId().toString().equals(
						String.valueOf(nSectionID))) {
					// The matching BarSection is passed whole; if no section in fItemLists
					// matches, the bar list starts with no "Section" extra.
					intent.putExtra("Section", nTempSection);
					break;
				}
			}
			this.startActivityForResult(intent, 101);
		}else{
			Intent intent = new Intent();
			intent.setClass(SocietyHomeHeadActivity.this, SocietyGroupAddActivity.class);
			this.startActivityForResult(intent, 101);
		}
	}

	@Override
	protected void onActivityResult(int motifyCode, int resultCode, Intent data) {
		Log.e("onActivityResult", "requestCode:"+motifyCode+";resultCode"+resultCode);
		// The refresh depends on the child's result code, not on the request code it was started
		// with.
		if (resultCode == 101){
			Thread thread = new Thread(accGroupRunnable);
			thread.start();  
		}
		
		super.onActivityResult(motifyCode, resultCode, data);
	}
	
	/**
	 * 设置小圆点作为背景
	 * 
	 * @param selectItemsIndex
	 */
	private void setImageBackground(int selectItemsIndex) {
		// Exactly one dot is focused, the one at the given ad index; others are reset to normal.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A huge page count makes the carousel look endless; position % length picks the real
			// ad. With no ads there are no pages.
			return imgIdArray.length == 0 ? 0 : Integer.MAX_VALUE;
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}


		/**
		 * Maps page to view with copy = position / count % 2 and ad = position % count; with 2
		 * ads, pages 5, 6, 7 map to [0][1], [1][0], [1][1], so three kept pages always use
		 * distinct views.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			// A single ad's two views stay in the pager (neighbouring pages share them) and are laid
			// out again at the pages now kept.
			if(imgIdArray .length == 1 ){
				((ViewPager) container).requestLayout();
			}else{
				((ViewPager) container).removeView(mImageViews[position / imgIdArray .length % 2][position % imgIdArray .length]);
			}
		}

		/**
		 * 当这个Item将要被显示的时候，viewPager会从当前的view集合中查找这个view对象，
		 * 如果没有找到就会调用instantiateItem方法来获取一个view对象，
		 * viewPager得到这个view对象后，会进行一些例如设置位置等相关的操作设置完成后就会把这个view放到到当前展示view列表中
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// Exceptions here are swallowed, and the view for the page is still returned below.
			try{
				
				// A single ad's view is added once, and touch is blocked, so only that one page shows.
				if (imgIdArray .length == 1){
					// The parent check stops a view that is still attached from being added a
					// second time.
					if (mImageViews[position % 2][0].getParent() == null)
						((ViewPager) container).addView(mImageViews[position % 2][0], 0);
				} else {
					((ViewPager) container).addView(mImageViews[position / imgIdArray.length % 2][position % imgIdArray .length],0);
				}
					
					// 处理viewPager中的item点击事件
					final int checkIndex = position % imgIdArray .length;
					
					// The click listener is set on the same view just added, and checkIndex picks
					// the ad data to open for it.
					View view = mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length];
					
					view.setOnClickListener(new View.OnClickListener(){
						  @Override
						  public void onClick(View arg0) {
							  
							  if (itemListsAd.size() > 0) {
							   Cls_Home_Post.ViewFormData(SocietyHomeHeadActivity.this, itemListsAd.get(checkIndex).get("type"),itemListsAd.get(checkIndex).get("path"), itemListsAd.get(checkIndex).get("object"));
							  }
						  }
					});
			}catch (Exception e){
				
			}
			// The view itself is the page key, which isViewFromObject checks by identity.
			return mImageViews[position / imgIdArray .length % 2][position % imgIdArray.length];
		}
	}
	
	/**
	 * Moves the pager on by one page and queues the next move five seconds later, forming a loop
	 * that only onDestroy stops.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				int index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(index+1);
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// The carousel's timer stops with the screen.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		super.onDestroy();
	}

}
