/*
 * Shows the weather and a list of skin-care indices for one city, fetching fresh data on a
 * background thread and caching it in the local store. On create the saved city and cached JSON
 * are loaded; a cached result is queued to the UI handler at once, a missing city is filled from
 * the last known location or a fixed default, and a fetch for the current city starts. Both cached
 * and fetched results reach the handler, which stores the city and the JSON when the result code
 * is 1, fills the header and either builds the adapter (message 1) or refills its list (message
 * 2). Picking a city in the drop-down popup sets the name and starts another fetch.
 */
package net.Renreren.SkinTool;

import android.annotation.SuppressLint;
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
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.Renreren.BeautySPA.R;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.SqlDb.DataBaseBLL;

@SuppressLint("HandlerLeak")
public class SkinWeatherMainActivity extends Activity
{
	//获取到的索引数据
	ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>();
	SkinWeatherIndexListAdapter skinWInexListAdapter;
	ListView listWeatherIndexS = null;
	Button back = null, txtTopView = null, btn_share=null;
	LinearLayout lineBack = null;
	View headView;
	PopupWindow pwMyPopWindow;
	//获取服务器端天气json数据
	String fWeatherJson = "", fCityName = "";
	/**
	 * Parsed weather result; the handler reads code, zss and the header keys from it, and the
	 * fetch thread sets it to null when the fetch fails.
	 */
	HashMap fHashMap;
	/**
	 * True until the first result has built the adapter; the fetch thread uses it to choose
	 * message 1 (create the adapter) or message 2 (refill its list).
	 */
	Boolean fFirst = true;
	ImageView tl_wheathr_img = null;
	TextView tl_wheathr_wd_txt = null, tl_wheathr_sd_txt = null, tl_wheathr_fl_txt = null, tl_wheathr_zwx_txt = null;
    private final String mPageName = "ToolSkinWeather29";
	/**
	 * Link from the last result that carried one; it is appended to the share text and also sent
	 * as the share URL, and stays empty until such a result arrives.
	 */
	String strShareAdd="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skintool_weather_home_activity);

		listWeatherIndexS = (ListView)findViewById(R.id.listTodaySkinIndex);
		listWeatherIndexS.setOnItemClickListener(new ListViewItemOnClickListener());

		MobclickAgent.onEvent(this, mPageName);
		// Timed event that onPause closes with onEventEnd.
		MobclickAgent.onEventBegin(this, mPageName);

		txtTopView = (Button)findViewById(R.id.city);
		btn_share=(Button)findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				try
				{
					Intent temp_intent= new Intent(SkinWeatherMainActivity.this, UmengShareActivity.class);
					temp_intent.putExtra("contentService", "护肤提醒工具分享");
					temp_intent.putExtra("strContent", "体验护肤提醒工具，每天让你美美哒！" + strShareAdd);
					temp_intent.putExtra("contentUrl", strShareAdd);
					startActivity(temp_intent);
				}
				catch (Exception ex)
				{
					Toast.makeText(SkinWeatherMainActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		back = (Button)findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		// Read before initData, so a saved city skips the location lookup and names the first
		// fetch.
		fCityName = DataBaseBLL.getInformationData("CityName", this);
		iniPopupWindow();
		initHeadView();
		// Must run before the fetch starts: it may set fCityName from the location, and the fetch
		// thread reads that name.
		initData();
		//查询获取天气数据
		ThreadGetWeather();

		lineBack = (LinearLayout)findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	//初始化数据
	private void initData()
	{
		//获取内容
		fWeatherJson = DataBaseBLL.getInformationData("WeatherInfo", this);

		if (!fWeatherJson.equals(""))
		{
			fHashMap = Cls_Skin_Tool.GetWeatherJsonToHashMap(fWeatherJson);

			fFirst = false;
			// Queued, not run now; the handler builds the adapter after onCreate returns, and
			// because the fetch thread then sees fFirst as false it sends message 2, which is
			// handled after this one and finds that adapter ready.
			newhander.sendEmptyMessage(1);
		}
		if (fCityName.equals(""))
			initLocation();
	}
	//初始化位置
	private void initLocation()
	{
		String serviceName = Context.LOCATION_SERVICE;
		//获取位置管理器
		LocationManager locationManager;
		locationManager = (LocationManager)getSystemService(serviceName);
		// Only the network provider is queried, both for the last fix and for updates.
		String provider = LocationManager.NETWORK_PROVIDER;
		Criteria criteria = new Criteria();
		// 设定查询条件
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 查询精度:高
		criteria.setAltitudeRequired(false);
		// 是否查询海拨:否
		criteria.setBearingRequired(false);
		// 是否查询方位角 : 否
		criteria.setCostAllowed(true);
		// 是否允许付费 : 是
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 电源要求:低省电
		// 获取位置信息
		Location location = locationManager.getLastKnownLocation(provider);

		// Sets the city synchronously from the last known fix, or from the default when there is
		// none, so the fetch started next in onCreate has a name.
		updateWithNewLocation(location);
		// Later fixes, at most one every 2000 ms and only after 10 m of movement, update fCityName
		// only; they start no fetch, so the new name is used by the next fetch or shown by the
		// next handler message.
		locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);// 监听位置更新

	}
	//位置监听事件
	private final LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider)
		{
			// A disabled provider falls back to the default coordinates and city name.
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};
	//获取城市名称
	private void updateWithNewLocation(Location location)
	{
		String latLongString = "北京";
		//如果获取不到定位，设置到北京
		double lat = 39.92;
		double lng = 116.46;
		if (location != null)
		{
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
		List<Address> addList = null;
		Geocoder ge = new Geocoder(this);
		try
		{
			// At most one address is requested; a geocoder failure is logged and leaves the
			// default name in place.
			addList = ge.getFromLocation(lat, lng, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (addList != null && addList.size() > 0)
		{
			// The loop keeps the locality of the last address, which with one result is that
			// address's locality.
			for (int i = 0; i < addList.size(); i++)
			{
				Address ad = addList.get(i);
				latLongString = ad.getLocality();
			}
		}
		fCityName = latLongString;
	}
	//初始化头文件
	private void initHeadView()
	{
		LayoutInflater nLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and added as a list header, so every index row sits one position after its
		// list index.
		headView = nLayoutInflater.inflate(R.layout.skintool_weather_list_header, null);

		tl_wheathr_img = (ImageView)headView.findViewById(R.id.tl_wheathr_img);
		tl_wheathr_wd_txt = (TextView)headView.findViewById(R.id.tl_wheathr_wd_txt);
		tl_wheathr_sd_txt = (TextView)headView.findViewById(R.id.tl_wheathr_sd_txt);
		tl_wheathr_fl_txt = (TextView)headView.findViewById(R.id.tl_wheathr_fl_txt);
		tl_wheathr_zwx_txt = (TextView)headView.findViewById(R.id.tl_wheathr_zwx_txt);

		txtTopView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					if (pwMyPopWindow.isShowing())
						pwMyPopWindow.dismiss();
					else
						//显示“城市列表”pop窗口
						pwMyPopWindow.showAsDropDown(v);
				}
				catch (Exception e)
				{
					Toast.makeText(getApplication(), "现在城市失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//获取索引列表
		listWeatherIndexS.addHeaderView(headView);
		// The header is added before any adapter is set; with a null adapter the list shows only
		// the header until the first result builds the real one.
		listWeatherIndexS.setAdapter(null);
	}

	//更新头文件数据
	private void showHeadData()
	{
		try
		{
			//更新数据
			tl_wheathr_wd_txt.setText(fHashMap.get("f1").toString() + " " + fHashMap.get("f2").toString());
			tl_wheathr_fl_txt.setText(fHashMap.get("f3").toString());
			tl_wheathr_sd_txt.setText("湿度：" + fHashMap.get("f5").toString().replace("%25", "%").replace("null", "未知"));
			tl_wheathr_zwx_txt.setText("紫外线：" + fHashMap.get("f0").toString());
			// The share button is shown only when the result carries a non-empty url, and that url
			// becomes the share link.
			if(fHashMap.get("url").toString().equals(""))
			{
				btn_share.setVisibility(View.INVISIBLE);
			}
			else
			{
				btn_share.setVisibility(View.VISIBLE);
				strShareAdd=fHashMap.get("url").toString();
			}
			// The image is the drawable named "a_" followed by the f4 value, looked up by name in
			// this package.
			tl_wheathr_img.setImageResource(getResources().getIdentifier("a_" + fHashMap.get("f4").toString(), "drawable", getPackageName()));
		}
		catch (Exception e)
		{
			Log.e("showHeadData", e.getMessage());
		}
	}

	//初始化pop
	private void iniPopupWindow()
	{
		View nView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_activity, null);
		try
		{
			pwMyPopWindow = new PopupWindow(nView);
		}
		catch (Exception e1)
		{
		}
		// Fixed size of 500 by 250 pixels; with the background drawable set, a touch outside the
		// popup closes it.
		pwMyPopWindow.setWidth(500);
		pwMyPopWindow.setHeight(250);
		pwMyPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_more_item_default));
		pwMyPopWindow.setOutsideTouchable(true);

		CityPicker cp = (CityPicker)nView.findViewById(R.id.citypicker);
		final Button btnSelect = (Button)nView.findViewById(R.id.btnSelect);

		cp.setOnSelectingListener(new CityPicker.OnSelectingListener()
		{
			public void selected(boolean selected, String province_name, String city_name, String couny_name, String city_code)
			{
				// The latest selection waits in the button's tag until the button is pressed.
				btnSelect.setTag(city_name);
			}
		});

		btnSelect.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					// With no selection the tag is null, toString throws and the previous city
					// stays; the popup still closes and the weather is fetched again.
					fCityName = btnSelect.getTag().toString();
				}
				catch (Exception o)
				{

				}

				pwMyPopWindow.dismiss();
				ThreadGetWeather();
			}
		});
	}
	//天气服务线程
	private void ThreadGetWeather()
	{
		// Each call starts a new thread running the same Runnable, which writes fWeatherJson and
		// fHashMap for the handler to read on the UI thread.
		Thread thread = new Thread(GetWeatherRunnable);
		thread.start();
	}
	//天气线程业务逻辑
	private Runnable GetWeatherRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				//获取天气服务
				fWeatherJson = Cls_Skin_Tool.GetWeatherJsonStr(fCityName, "");
				//设置hashmap
				fHashMap = Cls_Skin_Tool.GetWeatherJsonToHashMap(fWeatherJson);

			}
			catch (Exception e)
			{
				// No map is kept from the previous city, so its weather is not shown under this name.
				fHashMap = null;
			}
			finally
			{
				// A message is sent whether or not the fetch worked, so the handler always shows
				// either the data or the failure toast.
				if (fFirst)
					newhander.sendEmptyMessage(1);
				else
					newhander.sendEmptyMessage(2);
			}
		}
	};

	//UI线程handler，初始化界面等操作
	public Handler newhander = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				// The city is saved even when its fetch fails, so the next launch asks for the
				// same city again.
				txtTopView.setText(fCityName);
				DataBaseBLL.AddInfomationData(SkinWeatherMainActivity.this, "CityName", fCityName);

				// A null map left by a failed fetch throws here and ends in the catch, which shows
				// the same failure toast as a non-1 code.
				if (Integer.valueOf(fHashMap.get("code").toString()) == 1)
				{
					// Only results with code 1 are cached, and initData parses this JSON on the
					// next launch.
					DataBaseBLL.AddInfomationData(SkinWeatherMainActivity.this, "WeatherInfo", fWeatherJson);

					switch (msg.what)
					{
					case 1:
						// Appends without clearing, which only works because message 1 is handled
						// once, while the list is still empty.
						itemLists.addAll((ArrayList)fHashMap.get("zss"));
						showHeadData();
						skinWInexListAdapter = new SkinWeatherIndexListAdapter(SkinWeatherMainActivity.this, itemLists);
						listWeatherIndexS.setAdapter(skinWInexListAdapter);
						fFirst = false;
						break;
					// Needs the adapter made by message 1; if it does not exist yet the notify
					// call throws and the failure toast appears.
					case 2:
						showHeadData();
						itemLists.clear();
						itemLists.addAll((ArrayList)fHashMap.get("zss"));
						skinWInexListAdapter.notifyDataSetChanged();
						break;
					}
				}
				else
				{
					Toast.makeText(SkinWeatherMainActivity.this, "未读取到" + fCityName + "的天气数据，请稍候尝试！", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Toast.makeText(SkinWeatherMainActivity.this, "未读取到" + fCityName + "的天气数据，请稍候尝试！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	//用于监听list点击事件的监听器
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				//获得事件对应的文字信息
				HashMap<String, String> map = skinWInexListAdapter.getData().get(position - 1);
				if (map != null)
				{
					//复制到剪贴板
					ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the description from the map, without the full stop that the adapter
					// adds for display.
					clip.setText(map.get("weatherDes"));
					//内容复制到剪贴板中
					Toast.makeText(getApplication(), "已复制", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	//预计Umen统计数据
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
	//友盟统计数据（页面名字）
	@Override
    public void onPause() {
		super.onPause();
		// Closes the timed event begun in onCreate.
		MobclickAgent.onEventEnd(this, mPageName);
		MobclickAgent.onPause(this);
    }

	// 停止initLocation中的位置监听
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
}
