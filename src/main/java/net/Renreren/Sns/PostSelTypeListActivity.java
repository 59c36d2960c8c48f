/*
 * Lists the bar sections a user can post into and opens the publishing screen for the chosen one.
 * onCreate reads the body type, shows a progress dialog and sets up the pull-down list; getList
 * then runs on a worker thread to fetch sections into fItemLists. The worker always posts message
 * 0 to newhander, which on the UI thread binds the list, ends the pull states, shows a tip if
 * nothing loaded and closes the dialog. Tapping a row sends the section as a Parcelable, with the
 * body type, to PublishedActivity.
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

@SuppressLint("HandlerLeak") 
public class PostSelTypeListActivity extends Activity implements
	PullDownListView.OnRefreshListioner {
	PostSelTypeListAdapter adapter;
	ListView list;
	private PullDownListView mPullDownView;
	MyProgressDialog myProgressDialog ;
	ArrayList<BarSection> fItemLists=new ArrayList<BarSection>();
	Button  back=null;
	LinearLayout lineBack=null;
	private Handler mHandler = new Handler();
	TextView  txt_nodate_tip=null;
	/**
	 * Body type forwarded to PublishedActivity. It stays "1" only when the intent has no extras
	 * bundle; a bundle without bodyType sets it to null.
	 */
	String  postType="1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_sel_type_list);
		txt_nodate_tip=(TextView)findViewById(R.id.txt_nodata_tip);
		try
		{
		  postType=this.getIntent().getExtras().getString("bodyType");
		}
		catch (Exception ex)
		{
			
		}
		myProgressDialog=new MyProgressDialog(this);
        myProgressDialog.initDialog();
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setEnabled(true);
		mPullDownView.setRefreshListioner(this);
		mPullDownView.isRefresh = false;
		list = mPullDownView.mListView;
		list.setOnItemClickListener(new ListViewItemOnClickListener());
		back=(Button)findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lineBack=(LinearLayout)findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ThreadGetData();
	}

	private void ThreadGetData() {
		Thread thread = new Thread(accRunnable);
		thread.start();
	}

	private Runnable accRunnable = new Runnable() {
		public void run() {
			try {
				getList();
			} catch (Exception ex) {
				
			} finally {
				// Posted from finally, so the dialog is closed and the tip is shown even when
				// getList fails.
				newhander.sendEmptyMessage(0);
			}
		}

	};

	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try 
				{
					// The adapter is set only when sections arrived; otherwise the list keeps no
					// adapter and setMore shows the no-data tip.
					if (fItemLists != null && fItemLists.size() > 0) 
					{
					 
						adapter=new PostSelTypeListAdapter(PostSelTypeListActivity.this,
					      		 fItemLists);
					      list.setAdapter(adapter);
					}
					
					setMore();
				} catch (Exception ex) {
				
				}
				finally
				{
					 // Closes the dialog opened in onCreate on every path through this message.
					 myProgressDialog.colseDialog();
				}
				break;
			}
		}
	};

	private void getList() {
		try {
			// The result map carries a code and a data entry. Only code 1 counts as success, and
			// then data is taken as the list of sections. Any other code, a missing code, or any
			// exception leaves fItemLists as the empty list it started with.
			HashMap nMap = Cls_Bar_Post.GetUserCategoryGroup("","");
			if (Integer.valueOf(nMap.get("code").toString())==1)
			{
				fItemLists=(ArrayList<BarSection>) nMap.get("data");
			}
		} catch (Exception e) {
			
	    }
	}

	@Override
	public void onLoadMore() {
	}
	
	private void setMore()
	{
		// Ends both the refresh and the load-more states of the pull-down view after each load.
		mPullDownView.onRefreshComplete();
		mPullDownView.onLoadMoreComplete();
		
		if (fItemLists == null || fItemLists.size() == 0) {
			txt_nodate_tip.setText("网络不给力啊，数据没加载出来~");
		}
	}

	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Paired with MobclickAgent.onPause below, so analytics records the time this screen is in
		// front.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() 
	{
	  super.onPause();
	  MobclickAgent.onPause(this);
	}
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// the pull-down list has a header row, so list positions start at 1
				BarSection  nSection=adapter.getItem(position-1);
				Intent intent = new Intent(PostSelTypeListActivity.this.getApplication(),
						PublishedActivity.class);
				intent.putExtra("IsPost", false);
				// The section travels through BarSection's writeToParcel and CREATOR.
				intent.putExtra("Section", nSection);
				intent.putExtra("bodyType", postType);
				PostSelTypeListActivity.this.startActivity(intent);
			} catch (Exception e) {
				// Failures are shown as a toast rather than crashing. Examples are a tap before
				// the adapter exists, or a tap on the header at position 0, which asks for item
				// -1.
				Toast.makeText(PostSelTypeListActivity.this, e.toString(), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
