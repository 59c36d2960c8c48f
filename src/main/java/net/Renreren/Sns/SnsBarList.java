/*
 * Shows the threads of one forum section passed in the "Section" extra, with a header of section
 * info and sticky threads, a pull-down list that pages through threads, and filter buttons.
 * Network calls run on plain worker threads that store their results in fMap or fStickyMap and
 * then signal newhander, whose cases apply those results on the UI thread. On open the sticky
 * threads are fetched first and then page 1; after each page is shown, the next page is fetched
 * ahead into fMap and only appended when the user scrolls to the end. The flags fInitialization,
 * fIsNextPage and fIsRefresh decide which message a finished fetch sends and whether a refresh
 * must wait. Back navigation returns result 101 when the follow state was changed.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;

@SuppressLint("HandlerLeak")
public class SnsBarList extends Activity implements PullDownListView.OnRefreshListioner {
	/**
	 * Every thread row shown in the list; pages are appended to it and a refresh clears it. The
	 * adapter is built over this same list, so changes show after notifyDataSetChanged.
	 */
	ArrayList<BarThread> itemLists = new ArrayList<BarThread>();
	SnsMainBarListAdapter adapter;
	ListView list;
	Button back=null;
	LinearLayout lineBack=null;
	/** 下拉刷新的View */
	private PullDownListView mPullDownView;
	/**
	 * Page number passed to the next fetch. It starts at 1, is raised after each page is handled
	 * and is reset to 1 by onRefresh; e.g. after the first page shows it is 2 and page 2 is
	 * prefetched.
	 */
	private int fPI = 1;
	/**
	 * Total thread count reported by the server as TotalRecords; setMore compares the loaded row
	 * count with it.
	 */
	private int maxAount = 0;
	/**
	 * 选项按钮
	 */
	Button ivMyCreateButton = null;
	Button ivMyPostButton = null;
	Button btnPostShare=null;
	Button btnPostQuestion=null;
	Button btnPostSearch = null;
    /**
     * 创建菜单弹出窗口
     */
    SelectBarPopupWindow menuWindow;

	LinearLayout ll_post_share=null;
	LinearLayout ll_post_question=null;
	
	LinearLayout ll_StickyList = null;
    View fHeadView;
	
	/**
	 * Listing mode sent with each fetch: 1 after ivMyCreateButton is chosen (the default), 0 after
	 * ivMyPostButton.
	 */
	int fType = 1;
	/**
	 * Post kind sent with each fetch: 2 after the share button (the default), 1 after the question
	 * button.
	 */
	int fIsQuestion=2;
	
	boolean isWifyUser = false;
    
    /**
     * Guard for onLoadMore; setMore sets it back to true.
     */
    boolean isAddDataCom = true;
    ImageButton ibBarCreateBtn;

    MyProgressDialog myProgressDialog;
    
    /**
     * Raw result of the last list fetch, written on a worker thread and read on the UI thread; its
     * code, TotalRecords and data keys are read. It is set to null once its data has been
     * appended.
     */
    HashMap fMap;
	/**
	 * Result of the sticky-thread fetch; its data list is read again by StickyRowClick, with row
	 * tags as indexes.
	 */
	HashMap fStickyMap;
    
	/**
	 * Stays true until message 0 has handled a page, so accRunnable reports the first completed
	 * fetch as message 0.
	 */
	Boolean fInitialization = true;
    /**
	 * 初始页面元素
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_bar_list);

		myProgressDialog = new MyProgressDialog(SnsBarList.this);
    	// 获得列表及控件
    	mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
    	mPullDownView.setEnabled(true);
		mPullDownView.setRefreshListioner(this);
		// The inner ListView of the pull-down view; the header and the adapter are set on it.
		list = mPullDownView.mListView;
		list.setOnItemClickListener(new ListViewItemOnClickListener());
		mPullDownView.setMore(true);
		mPullDownView.setAutoLoadMore(true);
		mPullDownView.onFirstLoad();

		// AddHeadView catches its own errors, so TopButtonControl still runs when the section
		// header can't be built.
		try {
			AddHeadView();
			TopButtonControl();
		} catch (Exception err) {
			
		}
		
		this.ibBarCreateBtn = (ImageButton)findViewById(R.id.ibBarCreateBtn);
		this.ibBarCreateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A uid of zero or less counts as not logged in; the login screen opens with
				// request 100, and onActivityResult opens the editor when it returns 101.
				if (SnsUserInfoBLL.getUid(getApplication()) <= 0) {
	        		Intent intent = new Intent(getApplication(), UserMainActivity.class);
	        		startActivityForResult(intent, 100);
	            } else {
	            	CreateBarThread();
	            }
			}
			
		});
		
		back=(Button)findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result 101 tells the caller that the follow state of this section changed.
				if (fResult) {
					setResult(101);
				}
				finish();
			}
		});
		
		lineBack=(LinearLayout)findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fResult) {
					setResult(101);
				}
				finish();
			}
		});
		
		// When offline, only the no-network panel is shown and no fetch is started; when online,
		// the chain begins with the sticky threads.
		if (!Cls_User_WebService.isNetworkConnected(SnsBarList.this)) {
			IsNoNetShow();
		}else{
			IsNetShow();
			if (Cls_User_WebService.isWifyConnected(SnsBarList.this)) {
				isWifyUser = true;
			}
			ThreadGetSticky_FirstOpen();
		}		
	}
	
	/**
	 * 选项按钮控制
	 */
	private void TopButtonControl() {
		ivMyCreateButton = (Button) findViewById(R.id.ivMyCreateButton);
		ivMyCreateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left);
				ivMyCreateButton.setTextColor(Color.WHITE);
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivMyPostButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
				// Changing the mode restarts the list from page 1 through onRefresh, which may
				// wait while a prefetch is in flight.
				fType = 1;
				onRefresh();
			}
		});
		ivMyPostButton = (Button) findViewById(R.id.ivMyPostButton);
		ivMyPostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left_nor);
				ivMyCreateButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
				ivMyPostButton.setTextColor(Color.WHITE);
				fType = 0;
				onRefresh();
			}
		});

		ll_post_share=(LinearLayout)findViewById(R.id.ll_post_share);
		ll_post_question=(LinearLayout)findViewById(R.id.ll_post_question);
		
		btnPostShare=(Button)findViewById(R.id.btn_post_share);
		btnPostShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works like the mode buttons but for the post kind; the highlight changes at once
				// even when the refresh has to wait.
				fIsQuestion=2;
				onRefresh();
				ll_post_share.setBackgroundResource(R.drawable.society_home_top_operate_select);
				ll_post_question.setBackgroundResource(R.drawable.society_home_top_operate_unselect);
			}
		});
	
		btnPostQuestion=(Button)findViewById(R.id.btn_post_question);
		btnPostQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fIsQuestion=1;
				onRefresh();
				ll_post_question.setBackgroundResource(R.drawable.society_home_top_operate_select);
				ll_post_share.setBackgroundResource(R.drawable.society_home_top_operate_unselect);
			}
		});
		
		btnPostSearch = (Button) findViewById(R.id.btn_post_search);
		btnPostSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), PostSearchTagList.class);
				// The search runs within the current section, whose id is passed as a string.
				intent.putExtra("SectionId", nSection.getSectionId().toString());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Opens the editor for a new thread in this section, passing IsPost false and the section
	 * object as extras.
	 */
	private void CreateBarThread() {
		Intent intent = new Intent(getApplication(), PublishedActivity.class);
		intent.putExtra("IsPost", false);
		intent.putExtra("Section", nSection);
		startActivity(intent);
	}
	
	BarSection nSection ;
	private void IsNetShow() {
		RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
		nonet_show.setVisibility(View.GONE);
	}
	
	private void AddHeadView() {
		try {
			// The whole section record is read from the Parcelable extra; a null extra makes a
			// later step throw, which is caught below, and no header is added.
			nSection = (BarSection) getIntent().getParcelableExtra("Section");
			LayoutInflater mInflater = LayoutInflater.from(this);
	    	
	    	fHeadView = mInflater.inflate(R.layout.sns_bar_list_top, null);
	    	
	    	ll_StickyList=(LinearLayout)fHeadView.findViewById(R.id.ll_StickyList);
	    	
	    	// Only a positive section id gets the header with name, description, logo and follow
	    	// icon.
	    	if (nSection.getSectionId() > 0) {
	    		TextView tvBarName = (TextView)fHeadView.findViewById(R.id.tvBarName);
	    		TextView tvBarSectionDescription = (TextView)fHeadView.findViewById(R.id.tvBarSectionDescription);
	    		ImageView ivBarSectionLogo = (ImageView)fHeadView.findViewById(R.id.ivBarSectionLogo);
	    		final ImageView ivFollowSection = (ImageView)fHeadView.findViewById(R.id.ivFollowSection);
	    		
	    		tvBarName.setText(nSection.getName());
	    		tvBarSectionDescription.setText(nSection.getDescription());
	    		ImageLoader imageLoader=new ImageLoader(this);
	    		imageLoader.DisplayImage(nSection.getLogoImage(), ivBarSectionLogo);
	    		// A subscribe value of "1" means followed; otherwise the layout's default icon
	    		// stays.
	    		if (nSection.getSubscribe().equals("1")) {
	    			ivFollowSection.setBackgroundResource(R.drawable.society_out_group_follow);
	    		}
	    		ivFollowSection.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (SnsUserInfoBLL.getUid(getApplication()) <= 0) {
			        		Intent intent = new Intent(getApplication(), UserMainActivity.class);
			        		startActivityForResult(intent, 110);
			            } else {
			            	// Toggles locally first: "0" becomes "1" and any other value becomes
			            	// "0". The icon and toast follow the new value, and the server call
			            	// then runs on a worker thread with no feedback to the UI.
			            	nSection.setSubscribe(nSection.getSubscribe().equals("0") ? "1" : "0");
			            	if (nSection.getSubscribe().equals("1")) {
			            		ivFollowSection.setBackgroundResource(R.drawable.society_out_group_follow);
			            		Toast.makeText(getApplicationContext(), "关注圈子成功。", Toast.LENGTH_SHORT).show();
			            	} else {
			            		ivFollowSection.setBackgroundResource(R.drawable.society_add_group_follow);
			            		Toast.makeText(getApplicationContext(), "取消关注圈子。", Toast.LENGTH_SHORT).show();
			            	}
			            	// Makes the back paths return result 101.
			            	fResult = true;
			            	Thread oThread = new Thread(subscribeBarRunnable);
			    			oThread.start();
			            }
					}
				});
	    		// The header is added before the real adapter exists; messages 0 or 1 set that
	    		// adapter later.
	    		list.addHeaderView(fHeadView);
	    		list.setAdapter(null);
	    	}
		} catch (Exception err) {
			
		}
	}
	
    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main looper and each case runs on the UI thread after a worker finishes.
     */
    @SuppressLint("HandlerLeak")
	public Handler newhander=new Handler()
    {
    	 @Override
         public void handleMessage(Message msg) {
      	   switch(msg.what)             
      	   {        
      	       // First page after opening: appends fMap, sets the adapter if rows exist, clears
      	       // fInitialization, then prefetches page fPI. If fMap is null, the exception skips
      	       // all of this except closing the dialog, so fInitialization stays true.
      	       case 0:
      	    	try {
		    			//获得服务端返回的列表数据数组
						if (Integer.valueOf(fMap.get("code").toString()) == 1) {
							maxAount = Integer.valueOf(String.valueOf(fMap.get("TotalRecords")));
							itemLists.addAll((Collection<BarThread>) fMap.get("data"));
							fMap = null;
						}
						
						//添加列表至主页面
      	    			if (itemLists != null && itemLists.size() > 0) {
      	    				// A new adapter is made each time here; with no rows the adapter stays
      	    				// null and message 1 creates it later.
      	    				adapter = new SnsMainBarListAdapter(SnsBarList.this, itemLists);
      	    				list.setAdapter(adapter);
      	    			}
      	      			
				        setMore();
				        fInitialization = false;
      	      			fPI++;
      	      			fIsNextPage = true;
      	    			ThreadGetData();
      	    		} catch (Exception err) {
  		    		} finally {
  		    			if (myProgressDialog.isShowing()) {
  		    				myProgressDialog.colseDialog();
  		    			}
  		    		}
      	    	break;
      	       // Page 1 after a refresh. Unlike case 0, page counting and the prefetch follow even
      	       // when reading fMap failed.
      	       case 1:
	       			try {
		    			//获得服务端返回的列表数据数组
						if (Integer.valueOf(fMap.get("code").toString()) == 1) {
							maxAount = Integer.valueOf(String.valueOf(fMap.get("TotalRecords")));
							itemLists.addAll((Collection<BarThread>) fMap.get("data"));
							fMap = null;
						}
						
	    			} catch (Exception err) {
	    			} finally {
	    				setMore();
	    				if (adapter != null)
	    				{
	    					adapter.notifyDataSetChanged();
	    					if (myProgressDialog.isShowing()) {
	    						myProgressDialog.colseDialog();
		    				}
	    				}
	    				else
	    				{
	    					adapter = new SnsMainBarListAdapter(SnsBarList.this, itemLists);
	    					list.setAdapter(adapter);
	    					if (myProgressDialog.isShowing()) {
	    						myProgressDialog.colseDialog();
		    				}
	    				}
	    			}
	      			fPI++;
        			fIsNextPage = true;
        			ThreadGetData();
      	    	break;
      	    case 2:
      	    	// Message 2 only ends a prefetch. Its data stays in fMap until onLoadMore appends
      	    	// it. A refresh asked for meanwhile starts now.
      	    	fIsNextPage = false;
      	    	if (fIsRefresh)
      	    		onRefresh();
    	    	break;
    	    // Shows the message object's text as a short toast.
    	    case -1:
    	    	Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
    	    	break;
    	    case 10:
    	    	//添加置顶帖子至页头
				ShowSticky();
				break;
      	   }        
         }
    };
    
    private void ShowSticky() {
    	try {
	    	// The sticky result uses the same code and data layout as the list result; code 1
	    	// means success.
	    	if (Integer.valueOf(fStickyMap.get("code").toString()) == 1) {
    			@SuppressWarnings("unchecked")
				ArrayList<BarThread> nThreads = (ArrayList<BarThread>) fStickyMap.get("data");
    			for (int i=0; i<nThreads.size(); i++) {
    				LayoutInflater nInflater = LayoutInflater.from(this);
    		    	
    				View nStickyView = nInflater.inflate(R.layout.sns_bar_list_top_row, null);
    				
    				TextView tvBarSubject = (TextView)nStickyView.findViewById(R.id.tvBarSubject);
    				tvBarSubject.setText(nThreads.get(i).getSubject());
    				// The row index is kept as a string tag so StickyRowClick can find the same
    				// thread in fStickyMap.
    				tvBarSubject.setTag(String.valueOf(i));
    				ll_StickyList.addView(nStickyView);
    			}
	    	}
    	} catch (Exception err) {
    		
    	} finally {
			// The thread list is first requested here, so the sticky threads are always fetched
			// before it, also when that request failed.
			ThreadGetData();
    	}
    }
    
    public void StickyRowClick(View view) {
		// The tag is the index written by ShowSticky, so the clicked view must be a tvBarSubject
		// from one of its rows.
		int i = Integer.valueOf(view.getTag().toString());
    	@SuppressWarnings("unchecked")
		ArrayList<BarThread> nThreads = (ArrayList<BarThread>) fStickyMap.get("data");
    	OpenBarThread(nThreads.get(i).getThreadId().toString(), nThreads.get(i).getSubject(), nThreads.get(i).getHitTimes(), nThreads.get(i).getPostCount());
	}
    
    /**
	 * 获取置顶帖子的线程
	 */
	private Runnable GetStickyRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs on this worker thread; message 10 is sent in every case, so the list fetch
				// that ShowSticky starts never depends on this call succeeding.
				fStickyMap = Cls_Bar_Post.GetBarStickyThreads(String.valueOf(nSection.getSectionId()));
			} catch (Exception err) {
				
			} finally {
				newhander.sendEmptyMessage(10);
			}
		}
	};
	
    /**
   	 * 获取列表数据
   	 */
	private void getList() {	
		try{
			// A blocking call made on a worker thread with section, page fPI, fType and
			// fIsQuestion. On an exception fMap keeps its old value, which is null after a refresh
			// or an append.
			fMap = Cls_Bar_Post.GetBarThreads(String.valueOf(nSection.getSectionId()), fPI, fType, fIsQuestion);
		}catch(Exception e){
		}
	}
	
	/**
	 * 启动获取置顶帖子的线程
	 */
	private void ThreadGetSticky_FirstOpen() {
		Thread oThread = new Thread(GetStickyRunnable);
		oThread.start();
	}
    /**
	 * 启动获取列表数据的线程
	 */
	private void ThreadGetData() {
		Thread oThread = new Thread(accRunnable);
		oThread.start();
	}
	/**
	 * 获取数据接口
	 */
	private Runnable accRunnable = new Runnable() {
		@Override
		public void run() {
			try{
				getList();
			}catch(Exception e){
			}finally{
				// Message choice: 0 until the first page is handled; after that, 2 for a prefetch
				// (fIsNextPage true) and 1 for a refresh (fIsNextPage false).
				if ( fInitialization )
				{
					newhander.sendEmptyMessage(0);
				}
				else
				{
					if (fIsNextPage)
					{
						newhander.sendEmptyMessage(2);
					}
					else
					{
						newhander.sendEmptyMessage(1);
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only request 100 from the create button is handled; result 101 from login opens the
		 // new-thread editor.
		 switch(requestCode){
		 case 100 :
			 if (resultCode == 101) {
				 try {
					 CreateBarThread();
				 } catch (Exception err) {
					 Log.e("onActivityResult", err.getMessage());
				 }
			 }
			 break;
		 }
	}
	
	private void OpenBarThread(String pThreadID, String pSubject, String pHitTimes, int pPostCount) {
		Intent intent = new Intent();
		intent.setClass(this, SnsBarListBigContent.class);
		intent.putExtra("ThreadID", pThreadID);
		intent.putExtra("Subject", pSubject);
		intent.putExtra("HitTimes", pHitTimes);
		intent.putExtra("PostCount", pPostCount);
		intent.putExtra("IsFromGroup", true);
		startActivity(intent);
	}
	
	/**
	 * 列表元素单击监听器
	 */
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position counts header rows of the list, so the first two positions never open a
			// thread.
			if (position > 1) {
				try {
					MobclickAgent.onEvent(getApplication(), "SNS2");
					TextView tvBarTitle = (TextView)view.findViewById(R.id.tvBarTitle);
					TextView tvBarViewAmount = (TextView)view.findViewById(R.id.tvBarViewAmount);
					TextView tvBarCommentAmount = (TextView)view.findViewById(R.id.tvBarCommentAmount);
					// The thread id comes from the title view's tag, and the comment count is
					// parsed from its text; a non-numeric count throws and the click does nothing.
					OpenBarThread(String.valueOf(tvBarTitle.getTag()), String.valueOf(tvBarTitle.getText()), String.valueOf(tvBarViewAmount.getText()), Integer.valueOf((String)tvBarCommentAmount.getText()));
				} catch (Exception err) {
					
				}
			}
		}
	}
	
	/**
	 * Set once the follow state is toggled; read by both back buttons and by onKeyDown.
	 */
	Boolean fResult = false;

	private Runnable subscribeBarRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Sends the section id and user id; the reply isn't used, and failures are only
				// logged.
				Cls_Bar_Post.SetUserCategoryGroupFollow(String.valueOf(nSection.getSectionId()), String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
			} catch (Exception err) {
				Log.e("subscribeBarRunnable", err.getMessage());
			}
		}
	};
	/**
	 * 刷新数据，重新获取列表
	 */
	 @Override
	public void onRefresh() {
		 // While the next page is not back, the refresh waits for it; message 2 starts it.
		 fIsRefresh = fIsNextPage;
		 if (fIsRefresh)
			 return;
		 // Restarts from page 1 with an empty list, and the page held for the old list is
		 // dropped. With fIsNextPage false, the finished fetch arrives as message 1, or as 0 if
		 // the first load never completed.
		 fMap = null;
		 fIsNextPage = false;
		 // The progress dialog opens here and is closed by message 1 or 0.
		 myProgressDialog.initDialog();
		 itemLists.clear();
		 fPI =1;
		 ThreadGetData();
	}
	  /**
     * 滚动到底部自动加载事件
     */
	Boolean fIsNextPage = false;
	/**
	 * Set by onRefresh when it had to wait; message 2 then calls onRefresh again, which finds
	 * fIsNextPage false and runs.
	 */
	Boolean fIsRefresh = false;
	 @Override
	public void onLoadMore() {
		// While the next page is not back, a tap waits for it.
		if (fIsNextPage) {
			mPullDownView.onLoadMoreComplete();
			return;
		}
		// isAddDataCom is cleared here, and setMore sets it back in the finally, so it is false
		// only during this call.
		if (isAddDataCom) {
			isAddDataCom = false;
	  		try	{
	    		// Appends the page prefetched into fMap; e.g. with 20 rows shown and page 2 in
	    		// fMap, the rows become 40, fPI goes from 2 to 3 and page 3 is fetched ahead.
	    		if (Integer.valueOf(fMap.get("code").toString()) == 1) {
					maxAount = Integer.valueOf(String.valueOf(fMap.get("TotalRecords")));
					itemLists.addAll((Collection<BarThread>) fMap.get("data"));
					fMap = null;
	    		}
	    		
	    	} catch (Exception err) {
	    	} finally {
	    		setMore();
    			if (adapter != null) {
    				adapter.notifyDataSetChanged();
    			}
	    	}
			fPI++;
			fIsNextPage = true;
  			ThreadGetData();
			}
	 }
	 
	
	 /**
	  * Ends both spinners of the pull-down view and allows loading more while fewer rows than
	  * TotalRecords are held: 40 of 45 keeps it on, 45 of 45 turns it off.
	  */
	 private void setMore() {
		 mPullDownView.onRefreshComplete();
		 mPullDownView.onLoadMoreComplete();
		 
		 if (itemLists.size() < maxAount) {
			 mPullDownView.setMore(true);
		 } else {
			 mPullDownView.setMore(false);
		 }
		 isAddDataCom = true;
	 }
	 
	 /**
	  * Closes any open progress dialog and shows the no-network panel with tip text from
	  * XMLOperating; its retry button is hidden.
	  */
	 private void IsNoNetShow() {
		try {
			if (myProgressDialog.isShowing()) {
				myProgressDialog.colseDialog();
			}
			      
			final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);
			nonet_des_show.setText(XMLOperating.getShowTip(SnsBarList.this));

			Button btnResDes = (Button) findViewById(R.id.btnSumbit);
			btnResDes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						nonet_des_show.setText(XMLOperating.getShowTip(getApplication()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			btnResDes.setVisibility(View.GONE);
			nonet_show.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Acts only on the first back press of a repeat, sets result 101 when following changed,
		// and still passes the event on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (fResult) {
				setResult(101);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	public void onResume() {
	    super.onResume();
	    // Session tracking for the analytics library is paired across onResume and onPause.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
