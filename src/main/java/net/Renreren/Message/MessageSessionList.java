/*
 * Shows the logged-in user's conversation sessions as a paged pull-down list. onCreate checks
 * login, opening the login screen if needed, and starts a background thread that fetches page fPI
 * into itemLists through Cls_Message. That thread then posts message 0 to newhander, which binds a
 * fresh adapter on the UI thread and updates the "more" and empty-state views through setMore.
 * Pull-to-refresh resets to page 1 and clears the list; load-more increments fPI and appends; both
 * run through mHandler after a 1500 ms delay. itemLists, fPI and maxAount are shared by all these
 * paths.
 */
package net.Renreren.Message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;
import net.Renreren.UserCenter.UserNoticeListActivity;

@SuppressLint("HandlerLeak")
public class MessageSessionList extends Activity implements PullDownListView.OnRefreshListioner {
	
	/**
	 * One list owned by the activity; the adapter built in newhander keeps this same instance, so
	 * rows added here appear after notifyDataSetChanged.
	 */
	ArrayList<MessageSessionObj> itemLists = new ArrayList<MessageSessionObj>();
	MessageSessionListAdapter adapter;
	ListView list;
	private PullDownListView mPullDownView;
	MyProgressDialog myProgressDialog;//进度条
	private Handler mHandler = new Handler();
	/**
	 * Page number sent to the server, starting at 1; onRefresh resets it to 1 and onLoadMore
	 * increments it before fetching.
	 */
	private int fPI = 1;
	/**
	 * Total record count from the last fetch whose code was 1; setMore compares it with
	 * itemLists.size().
	 */
	private int maxAount = 0;
	/**
	 * Stays 0 until verifyLogin finds a logged-in user; onActivityResult uses a positive value to
	 * decide whether to load.
	 */
	private Long fUserId = 0L;
	boolean isWifyUser = false;
	TextView txt_nodate_tip = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_massagesessionlist);
		
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.initDialog();
		
		txt_nodate_tip = (TextView)findViewById(R.id.txt_nodata_tip);
		
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.isRefresh = true;//onCreate时初始加载，完成前不响应下拉和加载更多
		mPullDownView.setRefreshListioner(this);//下拉刷新
		mPullDownView.setMore(false);//是否有更多数据
		mPullDownView.setAutoLoadMore(true);
		list = mPullDownView.mListView;
		
		list.setOnItemClickListener(new ListViewItemOnClickListener());
		
		back = (Button)findViewById(R.id.backbutton);
		 //返回
		back.setOnClickListener(new Button.OnClickListener(){
		@Override
		 public void onClick(View view) {
			finish();
		 }
		});
		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}	
		});
		
		
		//2 判断当前用户是否已经登录
		if(Cls_User_WebService.isWifyConnected(this)){
			isWifyUser = true;
		}
		// false means a user who is not logged in is sent to the login screen rather than
		// finishing; the fetch below starts either way, with fUserId still 0 in that case.
		verifyLogin(false);
			
		//异步执行
		Thread thread = new Thread(accRunnable); 
		thread.start(); 
	}
	/**
	 * When not logged in, a false argument opens UserMainActivity for a result (request 100) and a
	 * true argument, used after returning from it, closes this activity; when logged in, fUserId
	 * is read from SnsUserInfoBLL.
	 */
	private void verifyLogin(Boolean pIsFinish){
		//核实当前是否已登录
		if(!SnsUserInfoBLL.VerifiUserIsLogin(getApplication())){
			if(!pIsFinish){
				Intent intent = new Intent(getApplication(),UserMainActivity.class);
				startActivityForResult(intent, 100);
			}
			else{
				finish();
			}
		}
		else{
			fUserId = SnsUserInfoBLL.getUid(getApplication());
		}
	}
	/**
	 * Fetches page fPI and, only when the response code is 1, records TotalRecords and appends
	 * that page's sessions; any exception, such as a missing key or a bad cast, is logged and
	 * leaves itemLists as it was.
	 */
	private void getList(){
		try {	
			HashMap<String,Object> nMap = Cls_Message.GetMessagesSession(String.valueOf(fUserId),fPI);
			if(Integer.valueOf(nMap.get("code").toString()) == 1){
				//总记录数，用于分页
				maxAount = Integer.valueOf(String.valueOf(nMap.get("TotalRecords")));
				// Appends rather than replaces, so a caller that wants page 1 alone must clear
				// itemLists first, as onRefresh does.
				itemLists.addAll((Collection<MessageSessionObj>)nMap.get("data"));
			}
		} catch (Exception e) {
			Log.e("getList",String.valueOf(e.getMessage()));
		}
	}
	/**
	 * 异步加载列表
	 */
	private Runnable accRunnable = new Runnable(){
		@Override
		public void run() {
			try{
				getList();
			}
			catch(Exception e){
				
			}
			finally{
				// Sent from finally so the UI handler always gets message 0, closing the progress
				// dialog and updating the list even when fetching failed.
				newhander.sendEmptyMessage(0);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		verifyLogin(true);
		//登录后加载列表
		if(fUserId > 0) new Thread(accRunnable).start();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void UrlToActivity(Class<?> pClass){
		try{
			Intent intent = new Intent(getApplication(), pClass);
			startActivity(intent);
		}
		catch(Exception e){
			Toast.makeText(getApplication(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	//返回和显示用户列表按钮
	Button back = null;
	LinearLayout lineBack = null;
	
	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {//消息通知处理机制
		public void handleMessage(Message msg) {	
			try {
				switch (msg.what) {
				case 0:
					// Each message 0 builds a new adapter over the same itemLists, replacing any
					// earlier one.
					adapter = new MessageSessionListAdapter(MessageSessionList.this,
							itemLists);
					list.setAdapter(adapter);
					myProgressDialog.colseDialog();
					
					setMore();
					break;

				case -1:
					Toast.makeText(getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				
			}
		}
	};
	
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * Reads the session id, other user's id and type from the tags the adapter stored on the
		 * tapped row's views, not from itemLists.
		 */
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try{				
				Intent intent = new Intent();
				//最后对话时间
				TextView txt_time = (TextView)view.findViewById(R.id.txt_time);
				TextView txt_nickname = (TextView) view.findViewById(R.id.txt_nickname);//对方昵称
				TextView txt_body =(TextView)view.findViewById(R.id.txt_body);//类型0直接对话，1邀请类型，2通知类型，3运营通知
				TextView txtNoticeHint = (TextView)view.findViewById(R.id.txtNoticeHint);
				// Hides the tapped row's unread badge at once, before any reload.
				txtNoticeHint.setText("0");
				txtNoticeHint.setVisibility(View.GONE);
				view.findViewById(R.id.llMessNotice).setVisibility(View.GONE);
				// The type comes from the txt_body tag, which the adapter set to the session's
				// Type string; a non-numeric tag throws and is shown as a toast.
				int nType =Integer.valueOf(String.valueOf(txt_body.getTag()));
				// Example: type 0 opens ChatActivity1 with the session id, other user id and
				// nickname; 1 and 2 open ChatActivity with the type; 3 opens
				// UserNoticeListActivity; any other value does nothing.
				switch (nType) {
				case 0:
					intent.setClass(MessageSessionList.this, ChatActivity1.class);
					intent.putExtra("SessionID",String.valueOf(txt_time.getTag()));
					intent.putExtra("OtherUserId",String.valueOf(txt_nickname.getTag()));//其他用户ID
					intent.putExtra("OtherUserNickName",String.valueOf(txt_nickname.getText()));//其他用户昵称
		            MessageSessionList.this.startActivity(intent);
					break;
				case 1://邀请类型
				case 2://通知消息
					intent.setClass(getApplication(), ChatActivity.class);
					intent.putExtra("type", nType);
					MessageSessionList.this.startActivity(intent);
					break;
				case 3://运营通知
					UrlToActivity(UserNoticeListActivity.class);
					break;
				default:
					break;
				}
				
			}
			catch(Exception e){
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// mHandler was created on the UI thread, so after 1500 ms the fetch, setMore and the
		// adapter refresh all run there; adapter is only set once newhander has handled message 0.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fPI++;
				getList();
				setMore();
				adapter.notifyDataSetChanged();
			}
		}, 1500);
		
	}
	/**
	 * Ends both the refresh and the load-more indicators, then allows more only when fewer rows
	 * are held than the total and the total exceeds 10. Example: 10 of 25 loaded enables more; 10
	 * of 10, or 8 of 8, disables it.
	 */
	private void setMore(){
		
		mPullDownView.onRefreshComplete();
		mPullDownView.onLoadMoreComplete();
		
		if(itemLists != null && itemLists.size() < maxAount && maxAount > 10)
			mPullDownView.setMore(true);
		else
			mPullDownView.setMore(false);
		// An empty list shows the "no one has messaged you yet" tip; any rows clear the tip text.
		if(itemLists != null && itemLists.size() == 0){
			txt_nodate_tip.setText("还没有人私信你哦~");
		}
		else txt_nodate_tip.setText("");
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		myProgressDialog.initDialog();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 仅加载第一个页面，故需要清空Adapter数据源
				fPI = 1;
				// Cleared before fetching because getList appends to the list.
				itemLists.clear();
				getList();
				setMore();
				adapter.notifyDataSetChanged();
				// The dialog was opened by initDialog at the start of this refresh; it is closed
				// here only if it is still showing.
				if (myProgressDialog.isShowing()) {
					myProgressDialog.colseDialog();
				}
			}
		}, 1500);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
