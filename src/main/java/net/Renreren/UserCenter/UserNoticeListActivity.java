/*
 * Shows a paged list of the user's notices, loads pages off the UI thread and opens the related
 * screen when a notice is tapped. onCreate reads the user id, app id and status from the intent
 * extras and starts accRunnable. accRunnable calls getList, which fetches a page through
 * Cls_User_Post and appends its rows to itemLists on the UI thread, then messages newhander.
 * newhander attaches a UserNoticeListAdapter over itemLists and updates the load-more state
 * through setMore. The two top buttons switch fType between "2" and "1" and call onRefresh, which
 * resets PageIndex to 1 and clears itemLists before fetching again.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.LinkedHashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.CmsIDToContentActivity;
import net.Renreren.Sns.SnsBarListBigContent;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UserNoticeListActivity extends Activity implements PullDownListView.OnRefreshListioner {

	/**
	 * Rows shown by the list, shared by the fetch, the adapter and the click listener. Each map is
	 * one notice, read here by keys such as Id, ApplicationId, Owner, RelativeObjectId,
	 * LeadingActorUserId, Status, Body and DateCreated.
	 */
	ArrayList<LinkedHashMap<String, String>> itemLists = new ArrayList<LinkedHashMap<String, String>>();
	UserNoticeListAdapter adapter;
	ListView list;
	Button back = null;
	LinearLayout lineBack = null;
	Button btnResDes = null;
	/**
	 * Posts the delayed load-more and refresh work onto the main thread's queue.
	 */
	private Handler mHandler = new Handler();

	Button ivMyCreateButton = null;
	Button ivMyPostButton = null;
	private TextView txtAllClear = null;

	TextView txt_nodate_tip = null;

	/**
	 * PageIndex is the page last fetched, starting at 1. PageCount is the total sent by the
	 * server, and setMore compares the two to decide whether more pages exist.
	 */
	private int PageIndex = 1;
	private int PageCount = 1;
	private Long fUserId = (long) 0;
	/**
	 * fType is the Status filter sent with each fetch: "2" for the left tab and "1" for the right.
	 * fAppId is passed both to the fetch and to mark-all-read.
	 */
	String fType = "2", fAppId = "0";
	MyProgressDialog myProgressDialog;

	private PullDownListView mPullDownView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_notice_list);

		// Each extra is read in its own try so that each one falls back on its own. When there are
		// no extras, getExtras() gives null and the call here throws, so the stored uid is used.
		try {
			fUserId = getIntent().getExtras().getLong("UserId");
		} catch (Exception e1) {
			fUserId = SnsUserInfoBLL.getUid(this.getApplication());
		}

		try {
			fAppId = getIntent().getExtras().getString("AppId");
		} catch (Exception e1) {
			fAppId = "0";
		}

		try {
			fType = getIntent().getExtras().getString("Status");
		} catch (Exception e1) {
			fType = "2";
		}

		// getLong returns 0 when the Bundle exists but lacks UserId, so the stored uid is used in
		// that case too.
		if (fUserId == 0) {
			fUserId = SnsUserInfoBLL.getUid(this.getApplication());
		}
		// 加载框
		myProgressDialog = new MyProgressDialog(this);

		txt_nodate_tip = (TextView) findViewById(R.id.txt_nodata_tip);

		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setEnabled(true);
		mPullDownView.setRefreshListioner(this);
		mPullDownView.isRefresh = false;

		list = mPullDownView.mListView;
		list.setOnItemClickListener(new ListViewItemOnClickListener());

		// setMore later switches these flags off once the last page is reached.
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);
		// back
		back = (Button) findViewById(R.id.backbutton);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				UserNoticeListActivity.this.finish();
			}
		});

		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new LinearLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserNoticeListActivity.this.finish();
			}

		});
		// The first page is fetched on a worker thread. The adapter is only created after that
		// fetch, in newhander.
		TopButtonControl();
		Thread thread = new Thread(accRunnable);
		thread.start();

	}

	/**
	 * Wires the mark-all-read link and the two tab buttons. Each tab restyles both buttons, sets
	 * fType and reloads from page 1 through onRefresh.
	 */
	private void TopButtonControl() {
		txtAllClear = (TextView) findViewById(R.id.activity_all_clear);
		txtAllClear.setVisibility(View.VISIBLE);
		txtAllClear.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UserNoticeListActivity.this);
				builder.setMessage("确定把全部通知设为已读？");
				builder.setTitle("警告");
				builder.setIcon(R.drawable.user_icon);
				builder.setTitle("友情提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									// Runs on the UI thread when the dialog is confirmed. Any
									// exception is reported in a Toast and the screen stays open.
									Cls_User_Post.SetAllNoticeOk(
											String.valueOf(fUserId), fAppId);
									Toast.makeText(UserNoticeListActivity.this,
											"全部设为已读！", Toast.LENGTH_SHORT)
											.show();
								} catch (Exception ex) {
									ex.printStackTrace();
									Toast.makeText(UserNoticeListActivity.this,
											ex.toString(), Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
							}
						});
				builder.create().show();
			}
		});

		ivMyCreateButton = (Button) findViewById(R.id.ivMyCreateButton);
		ivMyCreateButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left);
				ivMyCreateButton.setTextColor(Color.WHITE);
				ivMyPostButton
						.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivMyPostButton
						.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
				fType = "2";
				// Only the left tab makes the mark-all-read link visible again; the right tab
				// leaves it as it was.
				txtAllClear.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});

		ivMyPostButton = (Button) findViewById(R.id.ivMyPostButton);
		ivMyPostButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ivMyCreateButton
						.setBackgroundResource(R.drawable.sns_top_left_nor);
				ivMyCreateButton.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
				ivMyPostButton.setTextColor(Color.WHITE);
				fType = "1";
				onRefresh();
			}
		});
	}

	/**
	 * Fetches page PageIndex for the current user, type and app, and appends its rows to
	 * itemLists. Nothing changes unless the response carries code 1; in that case PageIndex and
	 * PageCount are replaced by the server's values. An empty response, any other code or any
	 * exception leaves the list and both counters as they were. Both callers still run setMore
	 * afterwards, using the old values.
	 */
	private void getList() {
		try {
			String pJsonData = Cls_User_Post.GetMyNotice(String.valueOf(fUserId), String.valueOf(PageIndex), fType,fAppId);

			if (!pJsonData.equals("")) {
				JSONObject jsonObject = new JSONObject(pJsonData);
				int code = jsonObject.getInt("code");
				if (code == 1) {
					PageIndex = jsonObject.getInt("PageIndex");
					PageCount = jsonObject.getInt("PageCount");
					final ArrayList<LinkedHashMap<String, String>> nRows = Cls_User_Post.JsonToNoticeThreads(jsonObject
							.getJSONArray("data"));
					// The list shown may hold itemLists already: it changes only on the UI thread, and is told.
					runOnUiThread(new Runnable() {
						public void run() {
							itemLists.addAll(nRows);
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					});
				}

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Worker body. The finally always sends message 0, so the pull-down view is finished and the
	 * list state updated even when the fetch fails.
	 */
	private Runnable accRunnable = new Runnable() {

		public void run() {
			try {
				getList();
			} catch (Exception ex) {

			} finally {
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
					if (itemLists != null && itemLists.size() > 0) {
						adapter = new UserNoticeListAdapter(
								UserNoticeListActivity.this, itemLists);
						list.setAdapter(adapter);
					}

					setMore();

				} catch (Exception ex) {

				}
				break;
			}
		}
	};

	/**
	 * After 1.5 s on the main thread, this advances to the next page, fetches it and updates the
	 * footer state. Because it runs on the UI thread, the runOnUiThread inside getList appends the
	 * rows at once, before notifyDataSetChanged is called.
	 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PageIndex = PageIndex + 1;
				getList();
				setMore();
				// 更新数据
				adapter.notifyDataSetChanged();
			}

		}, 1500);
	}

	/**
	 * Ends any pull or load animation, then keeps "more" on only while PageIndex < PageCount. With
	 * PageIndex 2 and PageCount 3, more stays on; at 3 of 3, both more and auto load-more are
	 * turned off. An empty itemLists shows the no-data tip.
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
		if ((itemLists != null) && (itemLists.size() == 0)) {

			txt_nodate_tip.setText("暂无未读的消息及通知~");
		}
	}

	/**
	 * Resets to page 1 after a 1.5 s delay. itemLists is cleared on the main thread before the
	 * worker starts, so the new first page is appended to an empty list, and notifyDataSetChanged
	 * shows the empty list in the meantime. The progress dialog is closed as soon as the worker is
	 * started.
	 */
	@Override
	public void onRefresh() {
		// 加载框
		myProgressDialog.initDialog();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				PageIndex = 1;
				itemLists.clear();
				Thread thread = new Thread(accRunnable);
				thread.start();

				// 更新数据
				if ((adapter != null)) {
					adapter.notifyDataSetChanged();
				}
				myProgressDialog.colseDialog();
			}

		}, 1500);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Marks the tapped notice read and opens the screen that matches its ApplicationId. Id 0 opens
	 * a post or a user page, depending on Owner; 1002 opens CMS content; 1012 opens a post. Any
	 * other id only marks the notice read. Any exception, such as a missing key or a non-numeric
	 * ApplicationId, ends in the "read" toast.
	 */
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

		
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				android.view.View view, int position, long id) {
			try {
				// the list view has a header row, so positions are offset by one
				HashMap<String, String> map = adapter
						.getData().get(position - 1);
				if (map != null) {
					Intent intent = new Intent();
					// The notice is marked read before the target is checked, so taps that have no
					// target still mark it.
					Cls_User_Post.SetNoticeOk(map.get("Id"));
					int idIndex =Integer.parseInt(map.get("ApplicationId").trim());
					String strOwner=map.get("Owner").trim();
					
					switch (idIndex) {
					case 0:
						if(strOwner.equals("帖子"))
						{
							// With no related id there is nowhere to go, so only a toast is shown.
							if (map.get("RelativeObjectId").equals("") || map.get("RelativeObjectId").length()<1) {
								Toast.makeText(getApplication(), "已读",
										Toast.LENGTH_SHORT).show();
								return;
							}
							intent.setClass(getApplication(), SnsBarListBigContent.class);
							intent.putExtra("PostID", map.get("RelativeObjectId"));
						}
						else
						{
							if (map.get("LeadingActorUserId").equals("") || map.get("LeadingActorUserId").length()<1) {
								Toast.makeText(getApplication(), "已读",
										Toast.LENGTH_SHORT).show();
								return;
							}
							intent.setClass(getApplication(), SnsOtherUserActivity.class);
							intent.putExtra("UserId", map.get("LeadingActorUserId"));
						}
						break;
					case 1002:
						intent.setClass(getApplication(), CmsIDToContentActivity.class);
						intent.putExtra("ContentID", map.get("RelativeObjectId"));
						break;
					case 1012://贴吧通知
						// For 1012, a related id of "0" also counts as none.
						if (map.get("RelativeObjectId").equals("") || map.get("RelativeObjectId").equals("0") ) {
							Toast.makeText(getApplication(), "已读",
									Toast.LENGTH_SHORT).show();
							return;
						}
						intent.setClass(getApplication(), SnsBarListBigContent.class);
						intent.putExtra("PostID", map.get("RelativeObjectId"));
						break;
					// Unlisted application ids open nothing.
					default: return;
					}
					startActivity(intent);
				}

			} catch (Exception ex) {
				Toast.makeText(getApplication(), "已读",
						Toast.LENGTH_SHORT).show();
			}

		}

	}
}
