/*
 * Lets the user pick a category on the left and see its advisers on the right. onCreate wires the
 * views, then starts a worker thread that fetches the categories and parses them into
 * fSpeciesLists. When the worker finishes, it always posts message 0, and the handler then builds
 * the left adapter on the main thread and opens row 0. Each category carries its advisers as JSON
 * text, which loadSubcategoryList parses into fItemLists. favoriteShop moves the highlight to the
 * tapped button and reloads the right list.
 */
package net.Renreren.Message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvisorySelTypeListActivity extends Activity {
	AdvisorySelTypeAdapter buySelTypeadapter;
	AdvisorySelServiceAdapter buyServiceadapter;
	ListView fSpeciesList, fSubcategoryList;
	MyProgressDialog myProgressDialog;
	ArrayList<LinkedHashMap<String, String>> fSpeciesLists = new ArrayList<LinkedHashMap<String, String>>();
	ArrayList<LinkedHashMap<String, String>> fItemLists = new ArrayList<LinkedHashMap<String, String>>();
	Button back = null;
	TextView nTitle = null;
	String strSelType = "";
	Long fUserId = 0l;
	Boolean fResult = false;
	Button btnOpen = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advisory_sel_type_list);

		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.initDialog();
		nTitle = (TextView) findViewById(R.id.textView2);
		back = (Button) findViewById(R.id.backbutton);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AdvisorySelTypeListActivity.this.finish();
			}
		});
		btnOpen = (Button) findViewById(R.id.btn_open);
		btnOpen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shows the category list and hides this button, which leaves no way to hide the
				// list again here.
				fSpeciesList.setVisibility(View.VISIBLE);
				btnOpen.setVisibility(View.GONE);
			}
		});
		try {
			// If reading the user id fails, the error is ignored and fUserId stays at 0.
			fUserId = SnsUserInfoBLL.getUid(getApplication());
		} catch (Exception e) {
		}
		fSpeciesList = (ListView) findViewById(R.id.listSpecies);
		// The network fetch runs off the main thread, and every view change waits for the handler
		// message.
		Thread thread = new Thread(accRunnable);
		thread.start();

	}

	private Runnable accRunnable = new Runnable() {

		public void run() {
			try {

				loadSpeciesList();
			} catch (Exception e) {
			} finally {
				// Sent in finally, so the handler runs and closes the progress dialog even when
				// the fetch or parse fails.
				newhander.sendEmptyMessage(0);
			}

		}
	};

	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// The fixed name passed here decides which button starts highlighted, while
					// the right list always starts on row 0 whatever that row's name is.
					buySelTypeadapter = new AdvisorySelTypeAdapter(
							AdvisorySelTypeListActivity.this, fSpeciesLists,"祛痘");
					buySelTypeadapter.strListName = "categoryName";
					buySelTypeadapter.strListID = "categoryID";
					fSpeciesList.setAdapter(buySelTypeadapter);





					// 初始化化类别
					loadSubcategoryList(buySelTypeadapter.getBrandsId(0));
					// With no categories loaded, the getBrandsId(0) call above throws, and the
					// catch shows a short "no network" toast.
					strSelType = buySelTypeadapter.getBrandsName(0);
					nTitle.setText(strSelType);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "没有网络哦~",
							Toast.LENGTH_SHORT).show();
				} finally {
					// Closes the dialog whether the setup succeeded or not.
					myProgressDialog.colseDialog();
				}

				break;
			}
		}
	};

	private void loadSpeciesList() {
		try {

			// The reply must be a JSON object whose "code" is 1 and which holds a "data" array;
			// any other reply leaves the list empty, and every error is swallowed.
			String strReData = Cls_Message.GetRoleActionServiceUsers();
			JSONObject nJsonObject;
			JSONArray nJsonArray;
			nJsonObject = new JSONObject(strReData);
			if (nJsonObject.getInt("code") == 1) {
				nJsonArray = nJsonObject.getJSONArray("data");
				for (int i = 0; i < nJsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) nJsonArray.opt(i);
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					// getString on the "users" array stores its JSON text, such as "[{...}]", and
					// loadSubcategoryList parses that text again when the category is chosen.
					map.put("categoryID", jsonObject2
							.getString("users"));
					map.put("categoryName", jsonObject2
							.getString("name"));
					fSpeciesLists.add(map);
				}
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * The button last highlighted by a click; it is null until the first click.
	 */
	View tempView = null;

	/**
	 * Takes the highlight off the previous button, then highlights v. On the first click the
	 * adapter's tempbtn is the previous button; if that is null, the catch swallows the failure
	 * and finally still highlights v and reloads.
	 */
	public void favoriteShop(View v) {
		try {
			if (tempView != null) {
				tempView.setBackgroundResource(R.drawable.sns_group_add_zt);
				((Button) tempView).setTextColor(getResources().getColor(
						R.color.GroupMainT1));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				((Button) tempView).setLayoutParams(params);

			} else {
				tempView = buySelTypeadapter.tempbtn;
				tempView.setBackgroundResource(R.drawable.sns_group_add_zt);
				((Button) tempView).setTextColor(getResources().getColor(
						R.color.GroupMainT1));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				((Button) tempView).setLayoutParams(params);
			}
		} catch (Exception e) {
		} finally {
			v.setBackgroundResource(R.drawable.sns_replay_btn_shape);
			((Button) v).setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 25, 1, 5);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			((Button) v).setLayoutParams(params);
			tempView = v;

			// v's id was set to its row position by the adapter, so it indexes straight into the
			// category data.
			loadSubcategoryList(buySelTypeadapter.getBrandsId(v.getId()));
			strSelType = buySelTypeadapter.getBrandsName(v.getId());
			nTitle.setText(strSelType);
		}
	}

	private void loadSubcategoryList(String selType) {
		try {
			// Cleared before parsing, so a parse error partway through leaves only the people read
			// so far.
			fItemLists.clear();
			JSONArray nJsonArray;

			// An empty string or "[]" skips parsing, so the right list shows no rows. A null value
			// throws and is swallowed, and then the adapter is not replaced.
			if(!selType.equals("") && !selType.equals("[]")){
				nJsonArray = new JSONArray(selType);
				for (int i = 0; i < nJsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) nJsonArray.opt(i);
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("nickname", jsonObject2
							.getString("nickname"));
					map.put("uid", jsonObject2.getString("uid"));
					map.put("avatar", jsonObject2
							.getString("avatar"));
					map.put("introduction", jsonObject2
							.getString("introduction"));
					fItemLists.add(map);
				}
			}

			fSubcategoryList = (ListView) findViewById(R.id.listSubcategory);
			fSubcategoryList
					.setOnItemClickListener(new SubcategoryListViewItemOnClickListener());


			// A fresh adapter is built on every selection over the same fItemLists, so the list
			// redraws from the data just parsed.
			buyServiceadapter = new AdvisorySelServiceAdapter(
					AdvisorySelTypeListActivity.this, fItemLists);
			buyServiceadapter.strListName = "SelTypeName";
			buyServiceadapter.strListID = "SelTypeID";
			fSubcategoryList.setAdapter(buyServiceadapter);


		} catch (Exception e) {
		}
	}

	class SubcategoryListViewItemOnClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below to mark when this screen is in the foreground for
		// analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
