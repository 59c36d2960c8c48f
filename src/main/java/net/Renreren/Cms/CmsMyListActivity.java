/*
 * Shows a paged, pull-down list of the blog entries that Cls_Cms_Post.GetMySubscribedBlog returns
 * for one user id, and opens an entry's detail screen when it is tapped. The first page is fetched
 * on a worker thread by accRunnable, which then sends message 0 to newhander; newhander builds the
 * adapter on the UI thread and moves PageIndex on when PageCount shows more pages remain. Later
 * pages come from onLoadMore and a reload comes from onRefresh, both running getList 1.5 s later
 * through mHandler. itemLists, PageIndex and PageCount are shared by all these paths.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;

import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class CmsMyListActivity extends Activity implements PullDownListView.OnRefreshListioner {
	/**
	 * Rows gathered across pages, one HashMap per entry, whose keys such as path, ThreadId and
	 * Subject are read by the item click listener; only onRefresh clears it.
	 */
	ArrayList<HashMap<String,String>> itemLists= new ArrayList<HashMap<String,String>>();
	Button back=null;
	private PullDownListView mPullDownView;
	ListView list; 
	CmsListAdapter adapter;
	MyProgressDialog myProgressDialog;
	private Handler mHandler = new Handler();
	/**
	 * PageIndex starts at 1 so the first request asks for page 1; PageCount stays 1 until a reply
	 * with code 1 replaces it.
	 */
	private int PageIndex =1,PageCount=1;
	private String fType="我的日志";
	/**
	 * 0 means no user was passed; onCreate then uses the signed-in user's id.
	 */
	Long fUserId=(long) 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_my_list);
		TextView nTitle=(TextView)findViewById(R.id.textView2);
		nTitle.setText(fType);
		// With no extras, getExtras() returns null and getLong throws, so the catch uses the
		// signed-in user; an absent key gives 0 instead, which the check below handles.
		try
		{
			fUserId=getIntent().getExtras().getLong("UserId");
		}
		catch(Exception e)
		{
			fUserId=SnsUserInfoBLL.getUid(getApplication());
		}
		if(fUserId==0)
		{
			fUserId=SnsUserInfoBLL.getUid(getApplication());
		}
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.initDialog();
		
		String Cellect=getIntent().getStringExtra("Cellect");
		// Boolean.valueOf gives true only for the text "true" in any case, and false for null, so
		// the top bar is hidden only when that extra is passed.
		if(Boolean.valueOf(Cellect))
		{
			LinearLayout linetop=(LinearLayout)findViewById(R.id.linetop);
			linetop.setVisibility(View.GONE);
		}
		
		mPullDownView = (PullDownListView)findViewById(R.id.sreach_list);
		mPullDownView.setEnabled(true);
		mPullDownView.setRefreshListioner(this);
		mPullDownView.isRefresh=false;
		list=mPullDownView.mListView;
		list.setOnItemClickListener(new ListViewItemOnClickListener());
		
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);
		// Runs the first fetch off the UI thread; its result reaches the screen only through
		// newhander.
		Thread thread = new Thread (accRunnable);
		thread.start();
		
		 back=(Button)findViewById(R.id.backbutton);
	     back.setOnClickListener(new View.OnClickListener() 
		   {
			   @Override
			   public void onClick(View v)
			   {
				   finish();
			   }
		   });
	}

	 @SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() { 
     	 public void handleMessage(Message msg) { 
     		 switch (msg.what) { 
           
             case 0:	
             	{  
             		// When no rows have come back, no adapter is set and the list stays empty.
             		if(itemLists != null&&itemLists.size()>0)
             		{
             			// Images always load on Wi-Fi; otherwise only when the saved ImageLoadType
             			// setting is present, non-empty and not the no-images option.
             			boolean isLoadImage=true;
     					if(!Cls_User_WebService.isWifyConnected(getApplication()))
     					{
     						isLoadImage=false;
         					String imageLoadType=DataBaseBLL.getInformationData("ImageLoadType", getApplication());
         					if(imageLoadType!=null&&!imageLoadType.equals("")&&!imageLoadType.equals("不下载图(极省流量)"))
         					{
         						isLoadImage=true;
         					}
     					}
             			adapter = new CmsListAdapter(CmsMyListActivity.this,itemLists,isLoadImage);
             			list.setAdapter(adapter);
             		}
        	     	// Example: after page 1 of 3, 3 > 1 so PageIndex becomes 2 and loading more
        	     	// stays on; after page 3, 3 > 3 fails and auto load-more is switched off.
        	     	if(PageCount>PageIndex)
        	    	 {
        	    		 PageIndex++;
        	    		 mPullDownView.setMore(true);
        	    	 }
        	    	 else
        	    	 {
        	    		 mPullDownView.setMore(false);
        	    		 mPullDownView.setAutoLoadMore(false);
        	    	 }	
        	     	// Closes the dialog set up in onCreate, even when the fetch failed.
        	     	myProgressDialog.colseDialog();
         		}		
                 break; 
     		}
     	 } 
	};
	
	 private Runnable accRunnable = new Runnable() { 
         @Override 
         public void run() { 
         	try
         	{
          	   // An empty reply, a code other than 1 or any exception leaves itemLists as it was,
          	   // yet message 0 is still sent below, so the dialog closes either way.
          	   String pJsonData=Cls_Cms_Post.GetMySubscribedBlog(String.valueOf(fUserId),String.valueOf(PageIndex)); 

          	   if(!pJsonData.equals(""))
          	   {
          		   JSONObject jsonObject =new JSONObject(pJsonData);
          		   int ReturnCode=jsonObject.getInt("code");
          		   if(ReturnCode==1)
          		   {
          			     // The server's page numbers replace the local ones, so the paging check
          			     // in newhander uses what the reply says.
          			     PageIndex=jsonObject.getInt("PageIndex"); 
          			     PageCount=jsonObject.getInt("PageCount");
              		     itemLists.addAll(Cls_Cms_Post.GetCmsList(jsonObject.getJSONArray("data")));
          		   }
          	   }
         	}
         	catch(Exception ex)
         	{
         	}
         	newhander.sendEmptyMessage(0); 
         } 
     };
     
     /**
      * Same request and parsing as accRunnable, but synchronous. It appends to itemLists and
      * updates PageIndex and PageCount only when code is 1. Otherwise PageIndex is left one before
      * the page asked for, so the callers' advance asks for it again.
      */
     private void getList()
     {
    	 try
     	{
      	   String pJsonData=Cls_Cms_Post.GetMySubscribedBlog(String.valueOf(fUserId),String.valueOf(PageIndex--)); 
      	   if(!pJsonData.equals(""))
      	   {	
      		  JSONObject jsonObject;
      		  jsonObject = new JSONObject(pJsonData);
      		  int ReturnCode=jsonObject.getInt("code");
      		  if(ReturnCode==1)
      		  {	   
              	   PageIndex=jsonObject.getInt("PageIndex");
              	   PageCount=jsonObject.getInt("PageCount");
              	   itemLists.addAll(Cls_Cms_Post.GetCmsList(jsonObject.getJSONArray("data")));
      		  }
      	   }
      	 }
     	catch(Exception ex)
     	{
     		
     	} 
     }
	
	 @Override
	public void onLoadMore() {
		  // Runs after 1500 ms on mHandler, which was created with the activity, so getList runs
		  // on that handler's thread.
		  mHandler.postDelayed(new Runnable() {
			 @Override
	          public void run() {      
				 // Without a network, PageIndex is left as it is and more stays enabled, so the
				 // next load-more asks for the same page again.
				 boolean connectiveness=Cls_User_WebService.isNetworkConnected(CmsMyListActivity.this);
	     		 if(!connectiveness)
	     		 {
	     			 Toast.makeText(getApplicationContext(), "请连接网络！", Toast.LENGTH_SHORT).show();
	     			 mPullDownView.onLoadMoreComplete();
	     			 mPullDownView.setMore(true);
	     		 }
	     		 else
	     		 {
	     			    getList();
			            mPullDownView.onLoadMoreComplete();
		        	    // Example: with PageIndex 2 and PageCount 3, getList asks for page 2, the
		        	    // reply sets PageIndex to 2, and 3 > 2 moves it to 3.
		        	    if(PageCount>PageIndex)
		        	    {
		         	    	 PageIndex++;
		        		     mPullDownView.setMore(true);
		        		}
		        	    else
		        	    {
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
	                      // Reloads the first page in place of the rows shown; newhander then pages on
	                      // as after the first load.
	                      PageIndex=1;
	                      itemLists.clear();
	                      getList();
	                      mPullDownView.onRefreshComplete();
	                      if(adapter!=null)
	                          adapter.notifyDataSetChanged();
	                      newhander.sendEmptyMessage(0);
	                  }
	             }, 1500);
	   }
	
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener { 
    	 @Override
    	 public void onItemClick(AdapterView<?> parent, View view, int position,long id)
    	 { 
    		 try
             {  		
    		     // The data index is the position minus one; any exception here, such as an index
    		     // out of range or a null adapter, is shown as a toast.
    		     HashMap<String,String> map = adapter.getData().get(position-1);			           
    		    
    			 if(map != null)
    			 {
    		      	 // The entry's fields go to CmsContentActivity as string extras under the
    		      	 // names it reads.
    		      	 Intent intent = new Intent();
                     intent.setClass(CmsMyListActivity.this, net.Renreren.Cms.CmsContentActivity.class); 
 		    		 String ContentPath=map.get("path");
 		    		 String ContentID=map.get("ThreadId");
 		    		 intent.putExtra("ContentName",map.get("Subject"));
	   				 intent.putExtra("ContentSummary", map.get("Summary"));
	   				 intent.putExtra("ContentID",ContentID);
	   				 intent.putExtra("ContentUrl",ContentPath);
	   				 intent.putExtra("ContentLikeCount",map.get("SupportCount"));
	   				 intent.putExtra("ContentLike",map.get("IsAttitude"));
	   				 intent.putExtra("ContentCollect",map.get("IsSubscribed"));
	   				 intent.putExtra("ShareUrl",map.get("ShareUrl"));
	   				 CmsMyListActivity.this.startActivity(intent);
                 }
             }
             catch(Exception e)
             {
               Toast.makeText(CmsMyListActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
             }    	 
    	  }
     }

	@Override
	public void onResume() {
	    super.onResume();
	    // Umeng's onResume and onPause calls are paired so that page time is counted.
	    MobclickAgent.onResume(this);
	}
	/********************
	   *友盟页面统计
	 ********************/
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
}
