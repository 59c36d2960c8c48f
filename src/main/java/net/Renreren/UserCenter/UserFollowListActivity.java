/*
 * Shows a paged list of users (followers, followed users, new users, or for any other type the
 * general user list), fetching each page on a worker thread and handing the raw JSON to a
 * main-thread Handler. The Runnable fills fJsonData and sends message 0 for the first page, 1
 * after a refresh, or 2 when a page fetched ahead arrives. The handler parses into itemLists,
 * which the adapter shares, and then starts fetching the following page. fIsNextPage marks that
 * look-ahead fetch as in flight, and onLoadMore and onRefresh do nothing until it lands; a
 * load-more tap inserts the page already fetched and starts the next fetch.
 */
package net.Renreren.UserCenter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UserFollowListActivity extends Activity  implements PullDownListView.OnRefreshListioner {

	UserFollowListAdapter adapter;
	ListView list;
	private PullDownListView mPullDownView;
	/**
	 * Holds every row loaded so far; the adapter is built over this same list, so addAll here
	 * followed by notifyDataSetChanged is how new pages appear. Only onRefresh clears it.
	 */
	ArrayList<LinkedHashMap<String, String>> itemLists = new ArrayList<LinkedHashMap<String, String>>();
	MyProgressDialog myProgressDialog;

	Button back=null;
	LinearLayout lineBack=null;
	
	Button btnResDes=null;
	
	private Handler mHandler = new Handler();

	/**
	 * Page the next fetch asks for; it is raised by one after each page is inserted, so it usually
	 * runs one ahead of what is shown.
	 */
	private int PageIndex = 1; //页码
	/**
	 * Taken from the last response with code 1; it stays 1 until one arrives, so setMore turns
	 * load-more off when the first fetch fails.
	 */
	private int PageCount = 1; //总页数
	
	//1==粉丝 2==关注 3==新人版
	private int iTypeList = 0;
	/**
	 * When no UserId extra is passed, or it is 0, onCreate falls back to the uid from
	 * SnsUserInfoBLL.
	 */
	private Long fUserId=0L;
	/**
	 * Stays true until the first page's message is handled; it makes the Runnable send 0 instead
	 * of 1 or 2.
	 */
	Boolean fInitialization=true;
	/**
	 * Set when a look-ahead fetch starts and cleared when message 2 reports it back; while it is
	 * set, onLoadMore and onRefresh return early.
	 */
	Boolean fIsNextPage=false;

	/**
	 * Carries the raw response from the worker thread to the main thread; insertDataToList empties
	 * it after a parse, so an empty string means no page is waiting.
	 */
	String fJsonData="";
	TextView txt_nodate_tip=null;

	/**
	 * The message is chosen in finally, so even a failed fetch still closes the dialog or clears
	 * fIsNextPage.
	 */
	private Runnable accRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getList();
			}catch (Exception e) {
			}
			finally {
				if(fInitialization){
					newhander.sendEmptyMessage(0);
				}else{
					if(fIsNextPage)
						newhander.sendEmptyMessage(2);
					else
					    newhander.sendEmptyMessage(1);
				}
			}
		}

	};

	@SuppressLint("HandlerLeak")
    public Handler newhander = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0: //初始化数据
    			try {
    				insertDataToList();
    				// The adapter is built only when rows arrived; otherwise it stays null and the
    				// empty tip set by setMore is shown.
    				if(itemLists!=null && itemLists.size()>0) {
    					adapter = new UserFollowListAdapter(UserFollowListActivity.this,itemLists);
    					list.setAdapter(adapter);
    				}
    				setMore();
    				fInitialization = false;
    				// Moves to page 2 and fetches it ahead at once; the result comes back as
    				// message 2 and is shown only on load-more.
    				PageIndex = PageIndex + 1;
    				fIsNextPage = true;
    				ThreadGetData();
    			}
    			catch (Exception e) {
    			}
    			finally {
    				myProgressDialog.colseDialog();
    			}
    			break;
    		// Reached after onRefresh, which leaves both fInitialization and fIsNextPage false.
    		case 1:
    			//非首次读取数据
    			try {
    				insertDataToList();
    			}
    			catch (Exception e) {
    			}
    			finally {
    				setMore();
    				// A first page with no rows made no adapter.
    				if(adapter==null) {
    					adapter = new UserFollowListAdapter(UserFollowListActivity.this,itemLists);
    					list.setAdapter(adapter);
    				}
    				adapter.notifyDataSetChanged();
    				myProgressDialog.colseDialog();
    			}
    			// These steps run after the finally block, so the look-ahead for the next page
    			// starts even when parsing failed.
    			PageIndex = PageIndex + 1;
    			fIsNextPage = true;
    			ThreadGetData();
    			break;
    		case 2: //无请求下一页
    			// fJsonData is left unparsed here; onLoadMore inserts it. A fetch that failed left
    			// nothing: the next load-more asks for that page again.
    			if(fJsonData.equals(""))
    				PageIndex = PageIndex - 1;
    			// Clearing the flag lets the next load-more tap or pull go ahead.
    			fIsNextPage = false;
    			
    			break;
    		}
    	}
    };

	/**
	 * Missing extras throw and the exception is swallowed, which leaves type 0 and the fallback
	 * title. A string extra Cellect equal to "true" in any letter case hides the top bar, and a
	 * missing Cellect reads as false.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_follow_list);
        TextView  nTitle = (TextView)findViewById(R.id.textView2);
		txt_nodate_tip = (TextView)findViewById(R.id.txt_nodata_tip);
        try {
        	iTypeList = getIntent().getExtras().getInt("iTypeList");
        	Boolean Cellect=Boolean.valueOf(getIntent().getStringExtra("Cellect"));
        	if(Cellect){
        		RelativeLayout  lineTop=(RelativeLayout)findViewById(R.id.linetop);
        		lineTop.setVisibility(RelativeLayout.GONE);
        	}
        } catch (Exception e) {
		}finally{
		       //1==粉丝 2==关注 3==新人版
			if(iTypeList==1){
				nTitle.setText("我的粉丝");
			}else if(iTypeList==2){
				nTitle.setText("我的关注");
			}else if(iTypeList==3){
				nTitle.setText("新人版");
			}else{
				nTitle.setText("达人榜");
			}
			try {
				// getLong returns 0 when the key is absent, so the 0 check below is needed as well
				// as the catch.
				fUserId = getIntent().getExtras().getLong("UserId");
			} catch (Exception e) { //如果没有传值 请直接取自己的ID
				fUserId = SnsUserInfoBLL.getUid(getApplication());
			}
			if(fUserId==0L){
				fUserId = SnsUserInfoBLL.getUid(getApplication());
			}
		}

		// The handler closes this dialog after each fetch, and IsNoNetShow closes it at once when
		// offline.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.initDialog();
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setEnabled(true);
		mPullDownView
				.setRefreshListioner(this);
		
		mPullDownView.isRefresh = false;  
		list = mPullDownView.mListView; // 获取ListView
		
		list.setOnItemClickListener(new ListViewItemOnClickListener());
		// Load-more starts switched on; setMore turns it off once PageIndex reaches PageCount.
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);

		back=(Button)findViewById(R.id.backbutton);
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lineBack=(LinearLayout)findViewById(R.id.line_back);
		lineBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When offline no fetch starts here, and the list stays empty until a pull-to-refresh.
		if (!Cls_User_WebService.isNetworkConnected(UserFollowListActivity.this)) {
			IsNoNetShow();
		}
		else {
			IsNetShow();
			ThreadGetData();
		}
    }

	
	//启用多线程下载数据
	private void ThreadGetData(){
		Thread t = new Thread(accRunnable);
		t.start();
	}

	//获取列表数据
	private void getList(){
		// This runs on the worker thread and reads PageIndex, which is why every caller raises
		// PageIndex before calling ThreadGetData. A failed request leaves fJsonData unchanged,
		// which after insertDataToList is the empty string.
		Log.e("pageindex", String.valueOf(PageIndex));
		//1==粉丝 2==关注 3==新人版 其他==达人榜
		try {
			if(iTypeList==1) //关注我的列表
				fJsonData=Cls_User_Post.ListFollowers(String.valueOf(fUserId),String.valueOf(PageIndex));
			else if(iTypeList==2) //我关注的列表
				fJsonData=Cls_User_Post.GetFollowUserList(String.valueOf(fUserId),String.valueOf(PageIndex));
			else if(iTypeList==3) //ishot：是否是新人版数据 1是0否
				fJsonData=Cls_User_Post.GetPagingUsers(String.valueOf(PageIndex),"1");
			else //ishot：是否是新人版数据 1是0否
				fJsonData=Cls_User_Post.GetPagingUsers(String.valueOf(PageIndex),"0");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rows and PageCount are taken only when code is 1; any other code drops the response.
	 * fJsonData is emptied in both cases, but a JSON parse error skips that step and leaves it
	 * set.
	 */
	private void insertDataToList(){
		try {
			if(!fJsonData.equals("")) {
				JSONObject  fJson=new JSONObject(fJsonData);
				if(fJson.getInt("code")==1){
					PageCount=fJson.getInt("PageCount");
					itemLists.addAll(Cls_User_Post.JsonToFollowThreads(fJson.getJSONArray("data")));
				}
				fJsonData="";
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shows the page fetched ahead, then fetches the one after. Example with PageCount 3: the
	 * first load shows page 1 and fetches page 2. A tap inserts page 2, setMore sees 2<3 and keeps
	 * load-more on, and page 3 is fetched. The next tap inserts page 3, sees 3<3 is false and
	 * turns load-more off.
	 */
	@Override
	public void onLoadMore() {
		// While the next page is not back, a tap waits for it.
		if(fIsNextPage) {
			mPullDownView.onLoadMoreComplete();
			return;
		}
		try {
			insertDataToList();
		}
		catch (Exception e) {
		}
		finally {
			setMore();
			adapter.notifyDataSetChanged();
		}

		PageIndex = PageIndex + 1;
		fIsNextPage = true;
		ThreadGetData();
	}

	/**
	 * Runs before PageIndex is raised, so it compares the number of the page just inserted. The
	 * empty-list tip is only set here and never cleared.
	 */
	private void setMore() {
		mPullDownView.onRefreshComplete();
		mPullDownView.onLoadMoreComplete();
		if(PageIndex < PageCount ){
			mPullDownView.setMore(true);
		}
		else {
			mPullDownView.setMore(false);
			mPullDownView.setAutoLoadMore(false);
		}
		
		if(itemLists==null || itemLists.size()==0){ //如果无任何数据则显示默认值
			 if(iTypeList==1){
				 txt_nodate_tip.setText("还没有人关注你哦，可能你不够活跃~");
			 }else if(iTypeList==2){
				 txt_nodate_tip.setText("你还没有关注的达人哦，赶快去关注吧~");
			 }else if(iTypeList==3){
			     txt_nodate_tip.setText("暂时还没有新人加入哦~");
			 }else{
				 txt_nodate_tip.setText("没有找到达人哦~");
			 }
		}

	}

	

	/**
	 * Restarts from page 1 with an emptied list. Since fInitialization is already false, the
	 * result is handled as message 1, which creates the adapter if it is still missing.
	 */
	@Override
	public void onRefresh() {
		// While the next page is not back, a pull waits for it, as a load-more tap does.
		if(fIsNextPage) {
			mPullDownView.onRefreshComplete();
			return;
		}
		fIsNextPage = false;
		myProgressDialog.initDialog();
		itemLists.clear();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	    PageIndex = 1;
		ThreadGetData();

	}

	/**
	 * 初始化默认的无网络状态
	 * */	
	private void IsNoNetShow(){
		try {
			if(myProgressDialog.isShowing())
				myProgressDialog.colseDialog();
			 RelativeLayout  nonet_show=(RelativeLayout)findViewById(R.id.rlIsNoNet);
			 final TextView nonet_des_show = (TextView)findViewById(R.id.text_des);
			 nonet_des_show.setText(XMLOperating.getShowTip(this));

			 btnResDes=(Button)findViewById(R.id.btnSumbit);
			 // The retry button only reloads the tip text; it neither checks the network nor
			 // fetches the list.
			 btnResDes.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						nonet_des_show.setText(XMLOperating.getShowTip(getApplication()));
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

	/**
	 * 有网络时隐藏无网络提示
	 * */
	private void IsNetShow(){
		 RelativeLayout  nonet_show=(RelativeLayout)findViewById(R.id.rlIsNoNet);
		 nonet_show.setVisibility(RelativeLayout.GONE);
	}

	/**
	 * Positions are shifted down by one before the adapter's rows are read, so position 1 opens
	 * row 0. Any failure, such as position 0 or a tap before an adapter exists, shows the
	 * exception text in a toast.
	 */
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			try {
				HashMap<String,String> map = null;
				map = adapter.getData().get(position-1);

				Intent intent = new Intent(getApplication(),SnsOtherUserActivity.class);
				intent.putExtra("UserId", map.get("uid"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(UserFollowListActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics calls, kept paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
