/*
 * Shows the bar sections in a grid with a search box, filling it from JSON cached in the local
 * config table and then from the network. onCreate wires search and cell clicks, loads the cached
 * copy, closes the progress dialog and starts a worker thread. The worker fetches fresh JSON and,
 * if it differs from fJsonData, parses it into fItemLists and saves it. It then messages
 * newhander, which rebuilds the adapter on the main thread. Tapping a cell opens that section's
 * thread list, or the circle browser for the last cell.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.FatherActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.DataBaseBLL;

@SuppressLint("HandlerLeak")
public class SnsMainListActivity  extends FatherActivity
{

	
	
	SnsMainGridViewAdapter fAdapter;
	ArrayList< BarSection> fItemLists=new ArrayList< BarSection>();
	GridView fGrid;
	EditText etSearchText=null;
	ImageView ivSearchButton=null;
	String fJsonData="";
	MyProgressDialog myProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_main);
		
		etSearchText=(EditText)this.findViewById( R.id.etSearchText);
		ivSearchButton=(ImageView)this.findViewById( R.id.ivSearchButton);
		
		ivSearchButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)  
			{
				Intent openActivity = new Intent();
				openActivity.setClass( SnsMainListActivity.this,  SnsBarSearchList.class);
				// The typed text goes to the search list as it is, even when it is empty.
				openActivity.putExtra("SearchText", etSearchText.getText().toString());
				startActivity(openActivity);
			}
		});
		
		fGrid = (GridView) findViewById(R.id.gridView1);
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.initDialog();
		
		fGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
               int position, long arg3) {
				 // Grid positions match adapter indexes directly. With 6 cells, for example,
				 // position 5 is the last one and opens the circle browser.
				 BarSection  nSection=fAdapter.getItem(position);
				Intent intent=new Intent();
				intent.setClass( SnsMainListActivity.this,  SnsBarList.class);
				// The last cell is the "添加圈子" entry, which opens the circle browser as on the circle home.
				if (position + 1 == fAdapter.getCount()) intent.setClass(SnsMainListActivity.this, SocietyGroupAddActivity.class);
				intent.putExtra("Section", nSection);
		  		startActivity(intent);

            }
        });
		
		showLocationBarSections();
		// The dialog is closed right after the cached load, before the network fetch starts, so it
		// never waits on the worker.
		myProgressDialog.colseDialog();
		
		Thread thread=new Thread(accRunnable);
		thread.start();
		

		
	}
		
	private void showLocationBarSections() 
	{
		fJsonData=DataBaseBLL.getAppConfigData("informationlist", "BarSectionsJson", this);		
		// An empty cached string means nothing was stored, and the grid has no adapter until the
		// worker's message arrives.
		if (!fJsonData.equals("")){
			HashMap<String, Object> nMap=Cls_Bar_Post.GetBarSections(fJsonData, 0L,"");
			if (Integer.valueOf(nMap.get("code").toString())==1)
			{
				fItemLists=(ArrayList<BarSection>) nMap.get("data");
				fAdapter=new SnsMainGridViewAdapter(this, fItemLists);
				fGrid.setAdapter(fAdapter);	
			}
		}
	}

	/**
	 * Any exception, such as a failed fetch, is dropped and no message is sent, so the cached grid
	 * stays.
	 */
	private Runnable accRunnable= new Runnable()
	{
		public void run() 
		{
			try
			{
				getList();	
				newhander.sendEmptyMessage(0);
			}
			catch(Exception e)
			{            	
			}		
		} 
	};
	private void getList() 
	{
		
		String nJsonData=Cls_Bar_Post.GetBarSectionsJson(0L,"");

		// Identical JSON is only logged and fItemLists keeps the cached parse, though the handler
		// still rebuilds the grid.
		if (nJsonData.equals( fJsonData)){
			Log.i("getList", "true");
		} else {
			HashMap<String, Object> nMap=Cls_Bar_Post.GetBarSections(nJsonData, 0L,"");
			// Only a result code of 1 counts as a good parse; any other code keeps the cached
			// sections.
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
						fAdapter=new SnsMainGridViewAdapter( SnsMainListActivity.this, fItemLists);
						fGrid.setAdapter(fAdapter);	
					break;
				}			
			}
			catch(Exception e)
			{ 
			}
	    }
	};

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
