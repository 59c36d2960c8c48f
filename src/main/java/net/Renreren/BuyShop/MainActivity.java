/*
 * Shows a list of shop items loaded from a remote JSON feed and opens an affiliate detail page
 * through the TAE SDK for the tapped item. onCreate starts SDK init and creates the progress
 * dialog, then init wires the item click listener and calls loaderItems. A worker thread fetches
 * the feed with Cls_Cms_Post.loadFromUrl and parses it with getItemInfosForHttp and getItemInfo
 * into itemInfos. onPostExecute hands that list to an ItemBaseAdapter, and taps index back into
 * the same list. onActivityResult forwards results to the SDK.
 */
package net.Renreren.BuyShop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.Cls_Cms_Post;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询结果显示页面
 * 
 */
public class MainActivity extends Activity {
	// 最终返回给app的JSON数据data字段data字段
	final static String DATA = "x_item";
	// 最终返回给app的JSON数据data字段ID字段
	final static String ID = "open_id";
	// 最终返回给app的JSON数据data字段open_iid字段
	final static String Open_IID = "open_iid";
	// 最终返回给app的JSON数据data字段type字段
	final static String TYPE = "itemType";
	// 最终返回给app的JSON数据data字段name字段
	final static String NAME = "title";
	// 最终返回给app的JSON数据data字段price字段
	final static String PRICE = "price";
	// 最终返回给app的JSON数据data字段pic字段
	final static String PIC = "pic_url";
	// 最终返回给app的JSON数据data字段price_wap字段
	final static String PRICE_wap = "price_wap";
	// 最终返回给app的JSON数据data字段reserve_price字段
	final static String reserve_price = "reserve_price";

	private BaseAdapter listAdapter;
	private ListView listView;

	/**
	 * Written on the worker thread and read on the UI thread by onPostExecute and the click
	 * listener; it stays null until a load succeeds.
	 */
	private ArrayList<ItemInfo> itemInfos = null;

	MyProgressDialog myProgressDialog;
	Button back = null;

	LinearLayout lineBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alibc_main_list_activity);

		// Initialization runs asynchronously and both callbacks are empty, so nothing here waits
		// for it or reacts to its outcome.
		initTaeSDK();
		// 显示进度条
		myProgressDialog = new MyProgressDialog(MainActivity.this);
		myProgressDialog.initDialog();
		// The dialog must exist before init runs, because the load task started there closes it.
		init();

		back = (Button) findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener() {
			// 重写onClick方法
			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});

		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化 TaeSDK
	 */
	public void initTaeSDK() {
		// 异步初始化
		TaeSDK.asyncInit(this, new InitResultCallback() {
			// 返回初始化成功后的回调
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
			}

		});
	}

	private void init() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 通过监听item点击来触发动作
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getApplication(), "BuyTypeList");
				// Records a BuyTypeList analytics event. The position indexes itemInfos directly,
				// which works because the adapter is built from that same list in the same order.
				showTaokeItemDetailByItemId(MainActivity.this.itemInfos
						.get(position));

			}
		});
		loaderItems();
	}

	/**
	 * 通过AsyncTask方式从网络读取商品列表，然后初始化列表界面。
	 */
	private void loaderItems() {
		// AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread, so
		// the network call stays off the UI thread while the adapter is set on it.
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					// A failure is logged and itemInfos keeps its previous value: null on the first
					// load, which onPostExecute reports.
					itemInfos = getItemInfosForHttp();
				} catch (Exception e) {
					e.printStackTrace(); // 控制台输出
				} finally {
					// Closing in finally makes the dialog go away whether the fetch succeeded or
					// threw.
					myProgressDialog.colseDialog();
				}
				return null;
			};

			@Override
			protected void onPostExecute(Void result) {
				// The adapter is built even when itemInfos is null, so the list always reflects
				// the latest load result; the toast below then reports the null case.
				listAdapter = new ItemBaseAdapter(MainActivity.this, itemInfos);
				listView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
				if (itemInfos == null) {
					Toast.makeText(MainActivity.this, "没有网络哦~", Toast.LENGTH_SHORT).show();
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * 显示默认的商品详情页面 {@link #showItemDetail}
	 * 
	 * @param item
	 *            心仪的商品
	 */
	public void showItemDetail(ItemInfo item) {
		// Opens the SDK's standard detail page by item id and item type, with no UI settings and
		// no affiliate parameters; both payment callbacks do nothing.
		TaeSDK.showItemDetail(MainActivity.this, new TradeProcessCallback() {

			/**
			 * 支付成功
			 */
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
			}

			/**
			 * 支付失败
			 */
			@Override
			public void onFailure(int errorCode, String errorMsg) {
			}
		}, null, item.getId(), item.getType(), null);
	}

	/**
	 * 显示淘客商品详情页面 {@link #showTaokeItemDetail}
	 * 
	 * @param item
	 *            心仪的商品
	 */
	public void showTaokeItemDetail(ItemInfo item) {
		// Opens the page by the item's open_iid and type; any exception thrown while launching is
		// caught below and shown as a toast.
		try {
			TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();

			/**
			 * 填写淘客参数
			 */
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = "YOUR_TAOKE_PID";
			taokeParams.unionId = "null";

			// 通过openIId打开详情
			TaeSDK.showTaokeItemDetail(MainActivity.this,
					new TradeProcessCallback() {

						/**
						 * 支付成功
						 */
						@Override
						public void onPaySuccess(TradeResult tradeResult) {
							Toast.makeText(MainActivity.this, "支付成功",
									Toast.LENGTH_SHORT).show();
						}

						/**
						 * 支付失败
						 */
						@Override
						public void onFailure(int errorCode, String errorMsg) {
							// Only the order-query failure code produces a message; other failure
							// codes end silently.
							if (errorCode == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
								// 确认交易订单失败
								Toast.makeText(MainActivity.this, "确认交易订单失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, taeWebViewUiSettings, item.getOpenIId(), item.getType(),
					null, taokeParams);
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示淘客商品详情页面the id of item 通过指定的taoke参数推广商品详情 {@link #showTaokeItemDetail}
	 * 
	 * @param item
	 *            心仪的商品
	 */
	public void showTaokeItemDetailByItemId(ItemInfo item) {
		// Opens the page by numeric item id with a fixed type of 1 rather than the item's own
		// type. Long.valueOf throws NumberFormatException for an empty or non-numeric id, such as
		// "" from a missing open_id, and the catch below shows it as a toast.
		try {
			TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();

			/**
			 * 填写淘客参数
			 */
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = "YOUR_TAOKE_PID";
			taokeParams.unionId = "null";

			// 通过商品ID打开详情
			TaeSDK.showTaokeItemDetailByItemId(MainActivity.this,
					new TradeProcessCallback() {

						/**
						 * 支付成功
						 */
						@Override
						public void onPaySuccess(TradeResult tradeResult) {
							Toast.makeText(MainActivity.this, "支付成功",
									Toast.LENGTH_SHORT).show();
						}

						/**
						 * 支付失败
						 */
						@Override
						public void onFailure(int errorCode, String errorMsg) {
							if (errorCode == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
								// 确认交易订单失败
								Toast.makeText(MainActivity.this, "确认交易订单失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, taeWebViewUiSettings, Long.valueOf(item.getId()), 1,
					null, taokeParams);

		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every activity result is handed to the SDK's CallbackContext.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从网络读取商品列表的json数据，然后解析。
	 * 
	 * @return 返回ItemInfo的数组
	 */
	private ArrayList<ItemInfo> getItemInfosForHttp() throws Exception {
		ArrayList<ItemInfo> dataForHttp = null;
		// loadFromUrl returns "" when the request fails, and new JSONObject("") throws
		// JSONException, which propagates to the catch in doInBackground.
		String pJsonData = Cls_Cms_Post
				.loadFromUrl("https://www.shop.example/html/TaeGetDataTest.html");
		JSONObject jsonObject = null;
		jsonObject = new JSONObject(pJsonData);
		if (jsonObject != null) {
			// 得到接口返回的json数组,表示商品详情的问题。
			JSONArray jsonArray = jsonObject.getJSONObject(
					"tae_items_list_response").getJSONObject("items")
					.getJSONArray(DATA);
			// 以商品详情的个数构造商品列表。
			dataForHttp = new ArrayList<ItemInfo>(jsonArray.length());
			// Items are added in array order, so list positions follow the server's order.
			for (int i = 0; i < jsonArray.length(); i++) {
				// 得到每个商品详情。
				JSONObject object = jsonArray.getJSONObject(i);
				if (object != null) {
					dataForHttp.add(getItemInfo(object)); // 将商品详情，存入商品列表。
				}
			}
		}
		return dataForHttp;
	}

	/**
	 * 得到基本的商品详情，包括ID，名称，图片，类型，价格
	 * 
	 * @param object
	 *            输入的商品详情Json对象
	 * @return 得到商品详情
	 */
	private ItemInfo getItemInfo(JSONObject object) {
		// The opt getters never throw on missing keys. For example,
		// {"open_id":"123","price":"9.9"} gives id "123", price 9.9 (a numeric string is coerced),
		// wap and reserve price NaN, name, pic and open_iid "", and type 0.
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.setId(object.optString(ID));
		itemInfo.setOpenIId(object.optString(Open_IID));
		itemInfo.setPrice(object.optDouble(PRICE));
		itemInfo.setWapPrice(object.optDouble(PRICE_wap));
		itemInfo.setReservePrice(object.optDouble(reserve_price));
		itemInfo.setName(object.optString(NAME));
		itemInfo.setPic(object.optString(PIC));
		itemInfo.setType(object.optInt(TYPE)); // 商品类型，如TB,天猫
		return itemInfo;
	}
}
