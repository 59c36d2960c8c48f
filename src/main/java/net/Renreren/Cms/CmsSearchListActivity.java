/*
 * Shows a paged, pull-to-refresh list of posts for one tag passed in the starting intent, and
 * opens a tapped post in CmsContentActivity. onCreate starts a background thread whose runnable
 * fetches the first page and then sends message 0 to newhander, which builds the adapter on the
 * main thread and moves PageIndex on. After that, onLoadMore and onRefresh call getList inside
 * runnables delayed 1500 ms on mHandler and move PageIndex the same way. itemLists is the list
 * that both the fetch code and the adapter work from, and once a load settles PageIndex names the
 * page the next load asks for.
 */
package net.Renreren.Cms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;

import org.json.JSONObject;

public class CmsSearchListActivity extends Activity implements  PullDownListView.OnRefreshListioner {
	
	CmsListAdapter adapter;
	
	ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>();
	
	ListView list;

	Button back = null;
	
	private PullDownListView mPullDownView;
	
	private Handler mHandler = new Handler();
	
	/**
	 * Page numbers start at 1, and both values are overwritten from the server reply on each
	 * successful fetch.
	 */
	private int PageIndex = 1;
	private int PageCount = 1;
	/**
	 * Holds the raw tag text shown as the title, while fTagName ends up holding the URL-encoded
	 * form that is sent to the server.
	 */
	private String fType = ""; 
	
	/**
	 * Stays empty when no stored user has a positive uid, and is then sent to the server as it is.
	 */
	String userId = "";
	User fUser ;
	String fTagName = "";
	
	MyProgressDialog myProgressDialog;
	
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.cms_my_list); 

        
        TextView nTitle = (TextView)this.findViewById(R.id.textView2); 
        
        this.fTagName = this.getIntent().getStringExtra("cmsTagName");
		// An empty tag skips encoding, so the title stays blank and the empty string is sent as
		// the tag.
		if (!this.fTagName.equals("")) {
			this.fType = this.fTagName;
			try {
				// Encoded as UTF-8 so that non-ASCII tags survive in the request; for example, two
				// Chinese characters become six %XX escapes.
				this.fTagName = URLEncoder.encode(this.fTagName,"UTF8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		nTitle.setText(this.fType);
        
        myProgressDialog = new MyProgressDialog(this);
    	myProgressDialog.initDialog();
		
    	fUser = SnsUserInfoBLL.GetUserObject(this.getApplication());
    	if (fUser != null && fUser.getUid() > 0) {
			this.userId = fUser.getUid().toString();
    	}
    	
    	mPullDownView =  (PullDownListView)this.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		// Loading more is enabled from the start; newhander turns it off once the first reply
		// shows there are no further pages.
		mPullDownView.setMore(true);
		list = mPullDownView.mListView;
		list.setOnItemClickListener(new  ListViewItemOnClickListener());
    	
        // The first page is fetched off the main thread, and its result reaches the UI only
        // through newhander message 0.
        Thread thread = new Thread(accRunnable); 
	    thread.start();
		
		back = (Button)this.findViewById(R.id.backbutton);
	    back.setOnClickListener(new Button.OnClickListener(){  
	        public void onClick(View v) {                 
	            CmsSearchListActivity.this.finish();
	        }
	     });

    } 
	
	/**
	 * Fetches the page in PageIndex and appends it to itemLists. Any failure or empty reply leaves
	 * the list unchanged and PageIndex one before that page, so the callers, who advance PageIndex
	 * afterwards, ask for it again.
	 */
	private void getList(){
		String pJsonData;
		try {
			// The post-decrement sends the current PageIndex, for example 2, and leaves 1 behind;
			// a successful reply then overwrites it with the server's page number.
			pJsonData = Cls_Cms_Post.GetBlogToTag(this.userId,String.valueOf(this.PageIndex--),this.fTagName);
			if (!pJsonData.equals("")) {				
				JSONObject jsonObject = new JSONObject(pJsonData);
				if( jsonObject.getInt("code") == 1){
					this.PageIndex = jsonObject.getInt("PageIndex");
					this.PageCount = jsonObject.getInt("PageCount");
					itemLists.addAll(Cls_Cms_Post.GetCmsList(jsonObject.getJSONArray("data")));
				}
			} 	
		} catch (Exception e1) {
		}
	}
	
    private Runnable accRunnable = new Runnable() {			
		public void run() {
			try{
				String pJsonData = Cls_Cms_Post.GetBlogToTag(userId,String.valueOf(PageIndex),fTagName);
				if (!pJsonData.equals("")) {					
					JSONObject jsonObject = new JSONObject(pJsonData);
					if( jsonObject.getInt("code") == 1){
						// The server's page numbers replace the local ones, so the check in
						// newhander uses what the server reports.
						PageIndex = jsonObject.getInt("PageIndex");
						PageCount = jsonObject.getInt("PageCount");
						itemLists.addAll(Cls_Cms_Post.GetCmsList(jsonObject.getJSONArray("data")));
					}
				} 	
			}catch(Exception ex){
			}			
			// This is sent even after a failed or empty fetch, so the progress dialog closes and
			// the adapter is still set.
			newhander.sendEmptyMessage(0);      
		} 	
	};

	//监听器和listview绑定数据
	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		@SuppressWarnings({ "deprecation", "unchecked" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				
				// The adapter is built even when the first load has no rows, so rows that a refresh
				// brings show.
				if (itemLists != null) {
					
				     boolean isLoadImage = true;
				     // Images load on Wi-Fi; off Wi-Fi they load only if a stored ImageLoadType
				     // setting exists, is non-empty and is not the no-images option.
				     if(!Cls_User_WebService.isWifyConnected(getApplication())){
				    	 isLoadImage = false; 
						 String sType = DataBaseBLL.getInformationData("ImageLoadType", getApplication());
						 if(sType != null && !sType.equals("") && !sType.equals("不下载图(极省流量)")){
							 isLoadImage = true; 
						 }
				      }
					
					adapter = new CmsListAdapter(CmsSearchListActivity.this, itemLists,isLoadImage);
					list.setAdapter(adapter);
				}
				
				// Moves PageIndex past the page just shown: a reply with PageIndex 1 and PageCount
				// 3 leaves PageIndex at 2 with more enabled, while PageCount 1 switches loading
				// more off.
				if(PageCount > PageIndex){
					 PageIndex++;
					 mPullDownView.setMore(true);
				  }else{
					  mPullDownView.setMore(false);
					  mPullDownView.setAutoLoadMore(false);
				  }				
				
				myProgressDialog.colseDialog();
				break;
	          }
	      	}
		};
    
    // 侦听器

 	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {		
 		@Override
 		public void onItemClick(AdapterView<?> parent, View view, int position,
 				long id) {		
 			try {
 					// Row position p reads data entry p-1; an out-of-range position or any other
 					// error shows as a toast instead of crashing.
 					HashMap<String, String> map = adapter.getData().get(position-1);
 					if(map != null){
					 Intent intent = new Intent(); 
					 intent.setClass(CmsSearchListActivity.this, CmsContentActivity.class);		
					 String ContentPath = map.get("path");
					 String ContentID = map.get("ThreadId");
					 intent.putExtra("ContentName", map.get("Subject")); 	
					 intent.putExtra("ContentSummary",map.get("Summary"));
					 intent.putExtra("ContentID",ContentID);
					 intent.putExtra("ContentUrl",ContentPath);					 
					 intent.putExtra("ContentLikeCount",map.get("SupportCount"));
					 intent.putExtra("ContentLike",map.get("IsAttitude"));	
					 intent.putExtra("ContentCollect",map.get("IsSubscribed"));					  
					 intent.putExtra("ShareUrl",map.get("ShareUrl"));
					 CmsSearchListActivity.this.startActivity(intent);
 					}
 				
			} catch (Exception e) {
				Toast.makeText(CmsSearchListActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			}		
 		}
 	}

	@Override
	public void onLoadMore() {
		// Runs on mHandler's thread after 1500 ms, and getList's network fetch happens inside this
		// runnable.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!Cls_User_WebService.isNetworkConnected(CmsSearchListActivity.this)) {
					Toast.makeText(getApplicationContext(), "请连接网络！",
							Toast.LENGTH_SHORT).show();
					mPullDownView.onLoadMoreComplete();
					// When offline, more stays enabled and PageIndex is left untouched, so the
					// same page is tried again next time.
					mPullDownView.setMore(true);
				} else {
					getList();
					mPullDownView.onLoadMoreComplete();
				     // If getList worked and set PageIndex to 2 with PageCount 3, it becomes 3
				     // here; if getList failed, its decrement from 2 to 1 is undone here, back to
				     // 2.
				     if(PageCount > PageIndex){
						 PageIndex++;
						 mPullDownView.setMore(true);
					  }else{
						  mPullDownView.setMore(false);
						  mPullDownView.setAutoLoadMore(false);
					  }
					adapter.notifyDataSetChanged();
				}
			}
		}, 1500);
	}


	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!Cls_User_WebService.isNetworkConnected(CmsSearchListActivity.this)) {
					Toast.makeText(getApplicationContext(), "请连接网络！",
							Toast.LENGTH_SHORT).show();
					// The dialog is closed here as well, so a refresh started while offline does
					// not leave it open.
					myProgressDialog.colseDialog();
					mPullDownView.onRefreshComplete();
					mPullDownView.setMore(true);
				} else {
					// Starting again at page 1 with an emptied itemLists makes a refresh replace
					// the rows instead of appending to them.
					PageIndex = 1;
					itemLists.clear();
					getList();
					myProgressDialog.colseDialog();
					mPullDownView.onRefreshComplete();
				     if(PageCount > PageIndex){
						 PageIndex++;
						 mPullDownView.setMore(true);
					  }else{
						  mPullDownView.setMore(false);
						  mPullDownView.setAutoLoadMore(false);
					  }

					// Once the adapter exists it is told even of an empty result, so the old rows go.
					if (adapter != null) {
						try {
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				}
			}
		}, 1500);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Reports the screen to Umeng analytics; it is paired with the onPause call.
	    MobclickAgent.onResume(this);
	}

	@Override	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
