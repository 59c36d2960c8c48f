/*
 * Shows a home screen with a looping ad banner, a vertical ticker of skin-care tips drawn from
 * weather data, and buttons that open other screens. onCreate starts two background threads. The
 * ad thread loads ad JSON from the local config store or the network and posts message 20. The
 * weather thread resolves a city, fetches and stores weather, and posts message 10. The handler
 * then works on the main thread: message 20 builds the banner views and adapter, and message 10
 * refills the ticker from stored weather. Once the banner exists, the handler advances it every
 * five seconds until onDestroy removes the pending message.
 */
package net.Renreren.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;
import net.Renreren.BuyShop.MainActivity;
import net.Renreren.Message.AdvisorySelTypeListActivity;
import net.Renreren.SkinTool.Cls_Skin_Tool;
import net.Renreren.SkinTool.SkinWeatherMainActivity;
import net.Renreren.SkinTool.ToolListActivity;
import net.Renreren.Sns.PostSearchTagList;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTopADActivity extends Activity {

	/**
	 * Delay in milliseconds between automatic banner advances, used for the first post in
	 * initAdAdapter and again for each repost in the handler.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000; 

	private static final int MSG_CHANGE_PHOTO = 1; 

	private ViewPager viewPager; 

	private ViewGroup groupTip; 

 	/**
 	 * Two parallel sets of banner views, indexed by set and then by ad; neighbouring cycles of the
 	 * endless pager take views from alternate sets, so one ImageView is not needed at two adjacent
 	 * positions at once.
 	 */
 	private ImageView[][] mImageViews; 

	/**
	 * Sized to the ad count in GetAdList; only its length is ever read, as the number of ads the
	 * pager cycles through.
	 */
	private int[] imgIdArray;
	/**
	 * One indicator dot per ad, created in GetAdList and refocused by setImageBackground as pages
	 * change.
	 */
	private ImageView[] tips; 

	private Button btnWeibo;
	private Button btnLiShiTJ;
 	private Button btnWenDa;
	private Button btnDaRen;
 	
	/**
	 * Filled once per view set in GetAdList, so each ad appears twice; the first n entries follow
	 * the JSON order that the banner click indexes into.
	 */
	ArrayList<HashMap<String, String>> itemListsAd = new ArrayList<HashMap<String, String>>();

	/**
	 * Weather parsed by the weather thread; message 10 refills the ticker only when this is
	 * non-null.
	 */
	HashMap fHashMap;
	private int fNoticeCount = 0; // 消息条数

	VerticalScrollTextView mutiScrollText;

	public ImageLoader imageLoader; // 缓存图片
	
  	String fCityName = ""; // 城市名称

 	/**
 	 * Raw ad JSON written by the ad thread and read on message 20; an empty string means nothing
 	 * was loaded, and the banner is left unset.
 	 */
 	String fADJsonData = "";// 广告数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_top_ad_activity);
		
		// 加入缓存图片
		imageLoader = new ImageLoader(getApplication());
		
		imageLoader.stub_id = R.drawable.home_intro_1;
			
 		btnWeibo = (Button) findViewById(R.id.btnWeibo);
 		btnLiShiTJ = (Button) findViewById(R.id.btnLiShiTJ);
 		btnWenDa = (Button) findViewById(R.id.btnWenDa);
 		btnDaRen = (Button) findViewById(R.id.btnSPA);
 
 		// Each button logs an analytics event where one is set and opens its screen; a failure to
 		// start is shown as a toast instead of propagating.
 		btnWeibo.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				MobclickAgent.onEvent(getApplication(), "SZbuy_5");
 				try {
 					Intent intent = new Intent();
 					intent.setClass(getApplication(), MainActivity.class);
 					startActivity(intent);
 				} catch (Exception ex) {
 					Toast.makeText(getApplication(), ex.toString(),
 							Toast.LENGTH_SHORT).show();
 				}
 			}
 		});
 		btnLiShiTJ.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				try {
 					MobclickAgent.onEvent(getApplication(), "Center5");
 					Intent intent = new Intent();
 					intent.setClass(getApplication(),
 							AdvisorySelTypeListActivity.class);
 					startActivity(intent);
 				} catch (Exception e) {
 					Toast.makeText(getApplication(), e.toString(),
 							Toast.LENGTH_SHORT).show();
 				}
 			}
 		});
 		btnWenDa.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				try {
 					Intent intent = new Intent();
 					intent.setClass(getApplication(), PostSearchTagList.class);
 					// Opens the post search with this fixed search text already filled in.
 					intent.putExtra("SearchText", "祛痘");
 					startActivity(intent);
 				} catch (Exception e) {
 					Toast.makeText(getApplication(), e.toString(),
 							Toast.LENGTH_SHORT).show();
 				}
 			}
 		});
 		btnDaRen.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				try {
 					MobclickAgent.onEvent(getApplication(), "Tool_list");
 					Intent intent = new Intent();
 					intent.setClass(getApplication(), ToolListActivity.class);
 					startActivity(intent);
 				} catch (Exception e) {
 					Toast.makeText(getApplication(), e.toString(),
 							Toast.LENGTH_SHORT).show();
 				}
 			}
 		});
 
 		final RelativeLayout relLay = (RelativeLayout) findViewById(R.id.txt_show_cz);
 		relLay.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				try {
 					Intent intent = new Intent();
 					intent.setClass(getApplication(),
 							SkinWeatherMainActivity.class);
 					startActivity(intent);
 				} catch (Exception e) {
 					Toast.makeText(getApplication(), e.toString(),
 							Toast.LENGTH_SHORT).show();
 				}
 			}
 		});
 
 		groupTip = (ViewGroup) findViewById(R.id.viewGroup);
 		viewPager = (ViewPager) findViewById(R.id.viewPager);
 		// 获取广告数据
 		ThreadGetADData();
 
 		// Message 10 fills this ticker once the weather thread has finished.
 		mutiScrollText = (VerticalScrollTextView) findViewById(R.id.mutil_text_layout);
 
 		// 加载天气数据
 		ThreadGetWeatherData();
}


	/**
	 * Called only from message 20, after GetAdList has sized imgIdArray and built both view sets,
	 * because every listener and the start position read them.
	 */
	private void initAdAdapter() {
		// 设置ViewPager
		viewPager.setAdapter(new MyAdapter());
		// 设置监听器, 自动实现循环
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
 				// The raw position keeps growing, so it is reduced to an ad index; with 3 ads,
 				// position 151 selects dot 1.
 				arg0 = arg0 % imgIdArray.length; // 余算法
 				// 设置图片切换时的指示器背景
 				setImageBackground(arg0);

			}
		});

		// 只有一张或没有图片时屏蔽滑动
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imgIdArray.length == 0 || imgIdArray.length == 1) {
 					// Returning true consumes the touch, so with one ad the pager cannot be swiped
 					// onto its second view.
 					return true; // 不处理
				}
				return false;
			}
		});

		// 设置ViewPager的默认项, 设置为长度的50倍, 这样子开始就能往左滑动
 		if (imgIdArray != null) {

			// With 3 ads the start is item 150, which maps to ad 0 in set 0 and leaves 150 pages
			// to swipe left.
			viewPager.setCurrentItem(imgIdArray.length * 50);

 			// 开启轮询
			mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

		}
	}

	/**
	 * 初始化滚动控件
	 */
	private void initMutiScrollText() {

		// Shown when no weather is stored or it cannot be read.
		String[] mutiString = { "请选用中性保湿型霜类化妆品", "辐射弱，涂擦SPF8-12防晒护肤品",
				"天气阴沉可能影响心情，不适合逛街" };
		try {
  			fHashMap = Cls_Skin_Tool
 					.GetWeatherJsonToHashMap(DataBaseBLL.getInformationData("WeatherInfo",
 							HomeTopADActivity.this));

 			// Each zss entry's weatherDes becomes one ticker line; the defaults are replaced only
 			// when at least one entry exists.
 			ArrayList<LinkedHashMap<String, String>> zss = (ArrayList<LinkedHashMap<String, String>>) fHashMap
 					.get("zss");

			if (zss != null && zss.size() > 0) {
				mutiString = new String[zss.size()];
				for (int i = 0; i < zss.size(); i++) {
 					HashMap<String, String> map = new HashMap<String, String>();
					mutiString[i] = zss.get(i).get("weatherDes");
 				}
			}
 


		} catch (Exception e1) {
 		} finally {
			// Runs even when reading or parsing fails, so the ticker always receives either the
			// stored lines or the defaults.
			mutiScrollText.setTextArray(mutiString);
		}

	}

	private Runnable accPostRunnable = new Runnable() {

		@Override
		public void run() {

 
			try {
 				// A stored city is reused; only an empty one triggers the location lookup, which
 				// sets fCityName as a side effect.
 				fCityName = DataBaseBLL.getInformationData("CityName",
 						HomeTopADActivity.this);
 
 				if (fCityName.equals("")) {
 					initLocation();
 				}

 
 			} catch (Exception ex) {
 
 				Log.e("error", "msg:" + ex.getMessage());
 
 			} finally {
 				// This runs even when the city lookup threw, so weather is requested and the city
 				// saved with whatever fCityName holds, possibly "". Weather that is read is stored
 				// for the ticker, as the weather screen does.
 				String nWeatherJson = Cls_Skin_Tool.GetWeatherJsonStr(fCityName, "");
 				fHashMap = Cls_Skin_Tool.GetWeatherJsonToHashMap(nWeatherJson);
 				// Comparing through Integer.valueOf(1) gives false for a null or non-Integer code,
 				// so only a code of 1 replaces the stored weather.
 				if (Integer.valueOf(1).equals(fHashMap.get("code")))
 					DataBaseBLL.AddInfomationData(HomeTopADActivity.this, "WeatherInfo", nWeatherJson);

  				DataBaseBLL.AddInfomationData(HomeTopADActivity.this,
 						"CityName", fCityName);


 
 				// Makes the main thread refill the ticker from the weather just stored.
 				mHandler.sendEmptyMessage(10);
 			}

 		}
	};

	/**
	 * Runs accPostRunnable off the main thread, because it does database, network and geocoder
	 * work.
	 */
	private void ThreadGetWeatherData() {

 		Thread thread = new Thread(accPostRunnable);
 		thread.start();

	}

	/**
	 * 初始化位置设置
	 */
	private void initLocation() {
		// 获取地理位置管理器
		LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 基站定位方式
		String mLocationProvider = LocationManager.NETWORK_PROVIDER;
		// 定位条件设置
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// Takes the network provider's last known fix without waiting for a new one; it may be
		// null, which updateWithNewLocation turns into the default coordinates.
		Location location = mLocationManager
				.getLastKnownLocation(mLocationProvider);
		// 使用最后更新的一次
		updateWithNewLocation(location);
	}

	/**
	 * Forwards fixes to updateWithNewLocation; a disabled provider passes null, which falls back
	 * to the default coordinates.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
				updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
 		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
 		}
	};

	/**
	 * 得到新位置
	 * 
	 * @param location
	 */
	private void updateWithNewLocation(Location location) {
  		// With no location, the default coordinates are geocoded; if the geocoder throws or
  		// returns nothing, the city stays at this default name.
  		String latLongString = "北京";// 默认为北京
  		double lat = 39.92;// double型纬度
  		double lng = 116.46;// double型经度
 		if (location != null) {
  			
 			lat = location.getLatitude();
 			lng = location.getLongitude();
 		}
 
 
  	
  		List<Address> addList = null;
  		Geocoder ge = new Geocoder(this);
  		try {
  			// Asks for at most one address; the loop below keeps the locality of the last address
  			// it sees, even when that locality is null.
  			addList = ge.getFromLocation(lat, lng, 1);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
 
  		if (addList != null && addList.size() > 0) {
  			for (int i = 0; i < addList.size(); i++) {
  				Address ad = addList.get(i);
  				latLongString = ad.getLocality();
  			}
  		}
  		// Written on the weather thread; accPostRunnable reads it in its finally block.
  		fCityName = latLongString;
 		
 	}

	private Runnable accADRunnable = new Runnable() {

		@Override
		public void run() {

 
			try {
 				// The locally cached home config is preferred; the network, keyed by the user id,
 				// is used only when nothing is cached.
 				fADJsonData =DataBaseBLL.getAppConfigData("informationlist", "HomeData", HomeTopADActivity.this);
  				if(fADJsonData.equals("")){
 					fADJsonData = Cls_Home_Post
 							.GetHomeAdData(""+ SnsUserInfoBLL.getUid(HomeTopADActivity.this.getApplication()));
 				}

 			} catch (Exception ex) {
 				Log.e("error", "msg:" + ex.getMessage());
 			} finally {
 				// Sent even after an error, so message 20 always arrives; with empty data it
 				// builds nothing.
 				mHandler.sendEmptyMessage(20);
 			}

 		}
	};

	private void ThreadGetADData() {

 		Thread thread = new Thread(accADRunnable);
 		thread.start();

	}

	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgIdArray.length == 0 ? 0 : Integer.MAX_VALUE; 
			// 返回最大值，由于设置当前项为 imgIdArray.length * 50, 这样子开始就能往左滑动；没有广告时没有页面
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
 			// This must mirror instantiateItem's choice of set and index, or the wrong view is
 			// removed. A single ad's two views stay in the pager (neighbouring pages share them)
 			// and are laid out again at the pages now kept.
 			if (imgIdArray.length == 1) {
 				((ViewPager) container).requestLayout();
 			} else {
 				((ViewPager) container).removeView(mImageViews[position
 						/ imgIdArray.length % 2][position % imgIdArray.length]);
 			}

		}

		@Override
		public Object instantiateItem(View container, int position) {

			try {

 				// A single ad's view is added once, and touch is blocked, so only that one page shows.
 				if (imgIdArray.length == 1) {
 					if (mImageViews[position % 2][0].getParent() == null)
 						((ViewPager) container).addView(mImageViews[position % 2][0], 0);
 				} else {
 					((ViewPager) container)
 							.addView(
 									mImageViews[position / imgIdArray.length % 2][position
 											% imgIdArray.length], 0);

 				}

 
 				// Maps the page back to its ad index for the click; with one ad this is always 0.
 				final int checkIndex = (position % imgIdArray.length);
 				View view = mImageViews[position / imgIdArray.length % 2][position
 						% imgIdArray.length];

 				view.setOnClickListener(new View.OnClickListener() {
 					@Override
 					public void onClick(View v) {
 						if (itemListsAd.size() > 0) {
 							// Reads the first n list entries, which come from set 0's pass in the
 							// same JSON order; getParent() is the activity hosting this one when
 							// it is embedded.
 							Cls_Home_Post.ViewFormData(getParent(),
 									itemListsAd.get(checkIndex).get("type"),
 									itemListsAd.get(checkIndex).get("path"),
 									itemListsAd.get(checkIndex).get("object"));
 						}

 					}
 				});

  			} catch (Exception ex) {

 			}

 			// The view itself is the page key, which matches the identity check in
 			// isViewFromObject.
 			return mImageViews[position / imgIdArray.length % 2][position
 					% imgIdArray.length];
 		}

 	}

 	private Handler mHandler = new Handler() {
 		public void dispatchMessage(Message msg) {
 			switch (msg.what) {
 			case MSG_CHANGE_PHOTO:
 				// Advances one page with animation; because the count is effectively unbounded,
 				// index + 1 does not run past the end.
 				int index = viewPager.getCurrentItem();
 
 				viewPager.setCurrentItem(index + 1);
 				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
 						PHOTO_CHANGE_TIME);

				break;
			case 10:// 加载
				try {
					if (fHashMap != null) {

						initMutiScrollText();

					}

				} catch (Exception ex) {

				}

				break;
			case 20:

				try {

					if (!fADJsonData.equals("")) {
						// 解析广告数据
						JSONObject jsonObj = new JSONObject(fADJsonData);
						JSONObject dataJson = jsonObj.getJSONObject("data");
 						// Ads are read from the L-shouyeluntu array under data; a missing key
 						// throws JSONException, and the banner is left unset.
 						GetAdList(dataJson.getJSONArray("L-shouyeluntu"));
 
						initAdAdapter();
					}

 
				} catch (JSONException e) {

					Log.e("error", "msg:" + e.getMessage());
				}

				break;
			default:
				break;

			}
			// Still lets the base class run callbacks and handleMessage after the switch.
			super.dispatchMessage(msg);
		}
	};

	public void GetAdList(JSONArray jsonArray) {
		try {

			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			int dDotWidth = 10;
			try {

				// Dot size scales with screen width; on a 1080-pixel-wide display each dot is 21
				// pixels, with a 21-pixel gap to its right.
				dDotWidth = dm.widthPixels / 50;
			} catch (Exception ex) {

 			}
 
 			tips = new ImageView[jsonArray.length()];
 			imgIdArray = new int[jsonArray.length()];
 			for (int i = 0; i < tips.length; i++) {
 
 				ImageView imgView = new ImageView(this);
 				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
 						dDotWidth, dDotWidth);
 				params.setMargins(0, 0, dDotWidth, 0);
 				imgView.setLayoutParams(params);
 				tips[i] = imgView;
 				// The first dot starts focused because the start item, length times 50, maps to ad
 				// 0.
 				if (i == 0) {
 					tips[i].setBackgroundResource(R.drawable.dot_focused);
 				} else {
 					tips[i].setBackgroundResource(R.drawable.dot_normal);
 				}
 
 
 				groupTip.addView(imgView);
 			}
			mImageViews = new ImageView[2][];
			mImageViews[0] = new ImageView[jsonArray.length()]; // 为第一张View分配内存
			mImageViews[1] = new ImageView[jsonArray.length()]; // 为第二张View分配内存
			for (int a = 0; a < mImageViews.length; a++) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = (JSONObject) jsonArray.opt(i);

					ImageView imgView = new ImageView(this);
					imageLoader.REQUIRED_SIZE = 200;// 设置图片大小

					imageLoader.DisplayImage(jobj.getString("pic"), imgView);
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mImageViews[a][i] = imgView;

					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

					map.put("type", jobj.getString("type"));
					map.put("title", jobj.getString("title"));
					map.put("pic", jobj.getString("pic"));
					map.put("path", jobj.getString("path"));
					map.put("object", jobj.getString("object"));

					itemListsAd.add(map);

				}
			}
			
			// Dots are hidden for one ad or none, since there is nothing to switch between.
			if (jsonArray.length() <= 1) {
				groupTip.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			// Any failure, such as a missing field in an ad, is only toasted; message 20 still
			// goes on to call initAdAdapter.
			Toast.makeText(getApplication(), ex.toString(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Expects an index already reduced modulo the ad count; only the dot at that index is drawn
	 * focused.
	 */
	private void setImageBackground(int selectItemsIndex) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * Removing the pending advance stops the five-second loop, which otherwise keeps reposting
	 * itself after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		// 停止轮播
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		super.onDestroy();
	}
}
