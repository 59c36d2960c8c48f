/*
 * Shows the bar sections in a pull-down list, first from JSON cached in the local config table and
 * then from a fresh network copy. onCreate wires the list, fills it from the cache and starts a
 * worker thread. The worker fetches the JSON and, when it differs from the cached copy, parses it
 * into fItemLists and stores it. It then messages newhander, which rebuilds the adapter on the
 * main thread. fJsonData is the state both sides share, and it lets the worker skip an unchanged
 * copy.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.PullDownListView;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;

@SuppressLint("HandlerLeak")
public class SnsMainGroupActivity  extends Activity implements PullDownListView.OnRefreshListioner
{

	
	SnsMainGridViewAdapter fAdapter;
	ArrayList< BarSection> fItemLists=new ArrayList< BarSection>();
	ListView list;
	String fJsonData="";
	private PullDownListView mPullDownView;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_main_group_list);
		
    	mPullDownView=(PullDownListView) findViewById(R.id.sreach_list);  
    	mPullDownView.setEnabled(true);
    	mPullDownView.setRefreshListioner(this);
    	mPullDownView.isRefresh=false;
    	list = mPullDownView.mListView;
    	list.setOnItemClickListener(new ListViewItemOnClickListener());
    	// Paging and auto-load are off, so the list only ever holds the full section set.
    	mPullDownView.setMore(false);
    	mPullDownView.setAutoLoadMore(false);
		
		// Must run after list is set and before the thread starts. It needs list for setAdapter,
		// and it fills fJsonData, which getList compares against.
		showLocationBarSections();
		Thread thread=new Thread(accRunnable);
		thread.start();
	}
	
	
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Row positions are one ahead of adapter indexes, so position p reads item p-1. If
				// no adapter is set yet the call throws, and the error is shown as a toast.
				BarSection nSection=fAdapter.getItem(position-1);
				Intent intent=new Intent();
				intent.setClass( SnsMainGroupActivity.this,  SnsBarList.class);
				// The last item is the "添加圈子" entry, which opens the circle browser as on the circle home.
				if (position == fAdapter.getCount()) intent.setClass(SnsMainGroupActivity.this, SocietyGroupAddActivity.class);
				intent.putExtra("Section", nSection);
		  		startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(SnsMainGroupActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		}

	}
		
	private void showLocationBarSections() 
	{
		// An empty cached string means nothing was stored, and the list has no adapter until the
		// worker's message arrives.
		fJsonData=DataBaseBLL.getAppConfigData("informationlist", "BarSectionsJson", this);		
		if (!fJsonData.equals("")){
			HashMap<String, Object> nMap=Cls_Bar_Post.GetBarSections(fJsonData, 0L,"");
			// Only a result code of 1 counts as a good parse; any other code leaves the list
			// unchanged.
			if (Integer.valueOf(nMap.get("code").toString())==1)
			{
				fItemLists=(ArrayList<BarSection>) nMap.get("data");
				fAdapter=new SnsMainGridViewAdapter(this, fItemLists);
				list.setAdapter(fAdapter);	
			}
		}
	}

	private Runnable accRunnable= new Runnable()
	{
		public void run() 
		{
			try
			{
				getList();	
				// The message is sent even when the JSON was unchanged, so the adapter is then
				// rebuilt from the same list. An exception in getList skips it.
				newhander.sendEmptyMessage(0);
			}
			catch(Exception e)
			{            	
			}		
		} 
	};
	private void getList() 
	{
		
		// Runs on the worker thread and only updates fItemLists and storage; views are left to the
		// handler.
		String nJsonData=Cls_Bar_Post.GetBarSectionsJson(0L,"");

		if (!nJsonData.equals(fJsonData)){
			HashMap<String, Object> nMap=Cls_Bar_Post.GetBarSections(nJsonData, 0L,"");
			if (Integer.valueOf(nMap.get("code").toString())==1)
			{
				fItemLists=(ArrayList<BarSection>) nMap.get("data");
				DataBaseBLL.AddInfomationData(this,"BarSectionsJson",nJsonData);
			}
		}
	}
	
	
    @SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
	    public void handleMessage(Message msg) 
	    {	      
	    	try
			{
	    		switch (msg.what)
				{
					case 0:
						fAdapter=new SnsMainGridViewAdapter(SnsMainGroupActivity.this, fItemLists);
						list.setAdapter(fAdapter);	
					break;
				}			
			}
			catch(Exception e)
			{ 
			}
	    }
	};

	@Override
	public void onLoadMore() {
		// Only posts an empty task to run after 1500 ms; no data is loaded.
		newhander.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				
				return;
			}
			
		}, 1500);		
	}

	@Override
	public void onRefresh() {
		newhander.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				
				return;
			}
			
		}, 1500);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Both analytics sessions are paired with the calls in onPause.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
