/*
 * Shows another user's profile: a header with that user's details and actions above a pull-down
 * list of their posts, which are paged from the server. onCreate starts two worker threads:
 * getUserInfoRunnable loads the profile and accRunnable loads post pages. Each reports to a
 * Handler on the UI thread: userinfohander gets message 3 or 2, and newhander gets message 0, 1 or
 * 2. Post pages are fetched one ahead, so the raw JSON of the next page waits in fJsonData until a
 * load-more merges it into itemLists, and PageIndex, PageCount, fInitialization and fIsNextPage
 * tell which step a finished fetch belongs to. When the profile arrives, UserInfoInit fills the
 * header, wires the follow and message buttons, builds the moderator menu and starts the avatar
 * fetch; if the profile has no positive uid, the screen closes.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.MemoryCache;
import net.Renreren.BLL.PullDownListView;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.webViewActivityNoDialog;
import net.Renreren.Guide.SplashActivity;
import net.Renreren.Manager.Cls_Manager_Post;
import net.Renreren.Message.ChatActivity1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers this activity as the PullDownListView's listener, so a pull calls onRefresh
 * and a load-more calls onLoadMore; both return at once while fIsNextPage is true.
 */
@SuppressLint("HandlerLeak")
public class SnsOtherUserActivity extends Activity  implements PullDownListView.OnRefreshListioner{
	
	/**
	 * Created only in newhander message 0, so it is null until the first page has been handled;
	 * later loads reuse it and call notifyDataSetChanged.
	 */
	UserGetFollowDynamicAdapter adapter;
	
	 TextView btn_follow;
	 ListView list;
	 ImageLoader imageLoader;
	 Button tvCancel;
	 LinearLayout lineUserIntroTop;
	 
	 /**
	  * Rows of the post list, handed to the adapter in message 0; appends from insertDataToList
	  * and the clear in onRefresh are each followed by notifyDataSetChanged.
	  */
	 ArrayList<HashMap<String, String>> itemLists = new ArrayList<HashMap<String, String>>(); 
	 Button btnResDes = null;
	 LinearLayout lineBack = null;
	 TextView tvTopUserNickName = null;
	 /**
	  * 1-based number of the page last requested. It runs one ahead of the shown list while a
	  * prefetched page waits in fJsonData, and steps back when that fetch failed.
	  */
	 private int PageIndex = 1;
	 /**
	  * Total pages, taken from every reply with code 1; it starts at 1 so that nothing is
	  * prefetched before the first reply has been merged.
	  */
	 private int PageCount = 1;
	 /**
	  * True until message 0 has handled the first fetch; accRunnable checks it before fIsNextPage,
	  * so any fetch that finishes while it is true counts as the first load.
	  */
	 Boolean fInitialization = true;
	 /**
	  * True while a prefetch of page PageIndex runs; the finished fetch then reports message 2,
	  * and onLoadMore and onRefresh do nothing until that message has cleared it.
	  */
	 Boolean fIsNextPage = false;
	 /**
	  * Raw reply of the latest fetch, written by getList on the worker thread and emptied by
	  * insertDataToList after merging; an empty string means nothing is waiting.
	  */
	 String fJsonData = "";
	 int picWidth = 700;
	 TextView txt_nodate_tip = null;
	 User fUser = null;
	 /**
	  * Viewed uid read from the intent in onCreate; post fetches and the chat intent use it, while
	  * fUser itself is replaced when the profile loads.
	  */
	 Long fUserId=(long) 0;
	 /**
	  * A per-activity cache that doInBackground checks before it asks the image loader.
	  */
	 MemoryCache memoryCache = new MemoryCache();
	 boolean isVipUser=false;
	 boolean IsBackHomeActivity =false;
	 Boolean fIsFollow = false;//判断当前用户是否关注过此用户
	 RoundImageView fIvUserAvatar = null;
	 TextView text_age=null;
	 TextView text_sex=null;
	 TextView text_lv=null;
	 Button btnUserVip=null;
	 Button btnUserWeiWang=null;
	 Button btnUserSkin=null;
	 Button btnReport=null;
	 TextView btnUserMessToMy=null;
	 TextView text_fans=null;
	 TextView text_qqWx=null;
	 TextView text_buyAdd=null;
	 TextView text_add=null;
	 String strTaobaoUrl="";
	 private PullDownListView mPullDownView;
	 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_user_main_other_user);
		this.txt_nodate_tip = (TextView) findViewById(R.id.txt_nodata_tip);
		DisplayMetrics dm = new DisplayMetrics();
		// Width handed to the adapter for pictures, e.g. a 1080 px wide screen gives 1010.
		this.picWidth = getResources().getDisplayMetrics().widthPixels - 70;
		
		 imageLoader=new ImageLoader(getApplication());
		 // The list view lives inside the PullDownListView: the header, adapter and item clicks go
		 // on mListView, and load-more state goes through mPullDownView.
		 mPullDownView = (PullDownListView)this.findViewById(R.id.sreach_list);
		  mPullDownView.setEnabled(true);
		  mPullDownView.setRefreshListioner(this);
		  mPullDownView.isRefresh=true;
		  list = mPullDownView.mListView;
		  list.setOnItemClickListener(new ListViewItemOnClickListener());
		  mPullDownView.setMore(true);  
		  mPullDownView.setAutoLoadMore(true);
		  mPullDownView.onFirstLoad();
		 
		 
		  // The uid comes from the UserId string extra; if the extras are missing, the exception
		  // is swallowed and fUser and fUserId keep their defaults.
		  fUser=new User();
			   try {
				fUser.setUid(this.getIntent().getExtras().getString("UserId"));
				this.fUserId = fUser.getUid();
			} catch (Exception e) {
				
			}
		 // ShowHead must run before IsShowFollowAndMsg, because it finds btn_follow and
		 // btnUserMessToMy in the inflated header; it also starts the profile thread, so the
		 // profile and the first post page load side by side.
		 Init();
		 ShowHead();
		 IsShowFollowAndMsg();
		 ThreadGetData();
		 
	}
	private void IsShowFollowAndMsg()
	{
		  // Hides the follow and message buttons when the logged-in uid equals the viewed uid.
		  if (SnsUserInfoBLL.getUid(this.getApplication())==this.fUser.getUid())
			{
				this.btn_follow.setVisibility(View.GONE);
				this.btnUserMessToMy.setVisibility(View.GONE);
			}
	}
	private void  Init(){
		 lineBack=(LinearLayout)this.findViewById(R.id.line_back);
		 lineBack.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		 tvCancel = (Button) findViewById(R.id.backbutton);
		 tvCancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		 
		 tvTopUserNickName = (TextView) findViewById(R.id.textView2);
		 
		 
		 btnReport = (Button) findViewById(R.id.btnuserjb);
		 this.btnReport.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A uid of 0 or less means no one is logged in, so UserMainActivity opens with
					// request code 100 instead of the report dialog.
					if (SnsUserInfoBLL.getUid(SnsOtherUserActivity.this.getApplication())<=0)
					{
					 	 Intent intent = new Intent(SnsOtherUserActivity.this.getApplication(),UserMainActivity.class); 
					 	 startActivityForResult(intent,100); 
					}
					else
					{
						showReportDialog();
					}
					
				}
			});
		 
	}
	
	private void UserMenu()
	{
		 View view = LayoutInflater.from(this).inflate(R.layout.manager_user_popup, null);
		 // PopupWindow handles outside touches and back-key dismissal only when it has a
		 // background, hence the empty BitmapDrawable.
		 final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		 pop.setBackgroundDrawable(new BitmapDrawable());
		try {
			// The popup opens only by tapping the nickname, and that listener is set only when the
			// viewer is logged in and their reputation string is "6"; otherwise the popup is built
			// but never shown, and exceptions from these checks are swallowed.
			if (SnsUserInfoBLL.getUid(this.getApplication())>0){			
				if (SnsUserInfoBLL.getUserReputation(this.getApplication()).equals("6"))
				{
			                tvTopUserNickName.setOnClickListener(new OnClickListener() {
		                            @Override
								  public void onClick(View v) {
		                            	if(pop.isShowing()){
		        					          pop.dismiss();
		        				         }else{
		        					      pop.showAsDropDown(v);
		                                  }
								  }
							});
				}

	     	}
		} catch (Exception e1) {
	    }

		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	 
		 Button btnPostBanned = (Button) view.findViewById(R.id.btn_user_banned);
		 btnPostBanned.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each of the three actions asks for confirmation first, then sends the target
					// uid and the moderator's own uid as strings; the popup is dismissed as soon
					// as the confirmation dialog opens, not after the choice.
					new AlertDialog.Builder(SnsOtherUserActivity.this).setTitle("确认封禁该用户吗?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Cls_Manager_Post.SetUserBanned(String.valueOf(SnsOtherUserActivity.this.fUser.getUid()), String.valueOf(SnsUserInfoBLL.getUid(getApplicationContext())));
							Toast.makeText(SnsOtherUserActivity.this.getApplication(), "封禁成功", Toast.LENGTH_SHORT).show();	
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {		
						}
					})
					.show();
					if (pop.isShowing()) {
		   				          pop.dismiss();
	   				  }
					
				}
			});
		 Button btnPostControl = (Button) view.findViewById(R.id.btn_user_control);
		 btnPostControl.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Same flow as the ban button, calling SetUserControl.
					new AlertDialog.Builder(SnsOtherUserActivity.this).setTitle("确认管制该用户吗?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Cls_Manager_Post.SetUserControl(String.valueOf(SnsOtherUserActivity.this.fUser.getUid()), String.valueOf(SnsUserInfoBLL.getUid(getApplicationContext())));
							Toast.makeText(SnsOtherUserActivity.this.getApplication(), "管制成功", Toast.LENGTH_SHORT).show();	
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {		
						}
					})
					.show();
					
					 if (pop.isShowing()) {
		   				          pop.dismiss();
	   				  }
			     	}
			});
		 
		  Button btnPostDel = (Button) view.findViewById(R.id.btn_post_delall);
		  btnPostDel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The confirmation title speaks of deleting all posts; the call sent is
					// SetUserBarStatue with the target and moderator uids.
					new AlertDialog.Builder(SnsOtherUserActivity.this).setTitle("确认删除所有帖子?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Cls_Manager_Post.SetUserBarStatue(String.valueOf(SnsOtherUserActivity.this.fUser.getUid()), String.valueOf(SnsUserInfoBLL.getUid(getApplicationContext())));
							Toast.makeText(SnsOtherUserActivity.this.getApplication(), "成功删除所有", Toast.LENGTH_SHORT).show();	
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {		
						}
					})
					.show();
					
					 if (pop.isShowing()) {
		   				          pop.dismiss();
	   				  }
			     	}
			});
		  
	}
	
	
	  
	 /**
	  * Each call starts a new thread running accRunnable, which fetches page PageIndex as it reads
	  * at that moment.
	  */
	 private void ThreadGetData() {
			Thread thread = new Thread(accRunnable);
			thread.start();
	}
	  //获取动态列表
	 private Runnable accRunnable = new Runnable() {
			@Override
			public void run() {
				try {
						getList();
				} catch (Exception e) {
				} 
				
				finally {
					// The message is chosen from the flags after the fetch: fInitialization gives
					// 0, the first load; fIsNextPage gives 2, a finished prefetch; neither gives
					// 1, the case after onRefresh has reset PageIndex to 1. A failed fetch still
					// sends its message.
					if (fInitialization) {
						newhander.sendEmptyMessage(0);
					} else if (fIsNextPage) {
						newhander.sendEmptyMessage(2);
					} else {
						newhander.sendEmptyMessage(1);
					}
				}
				
			}
		};
	   // 一般处理
		@SuppressLint("HandlerLeak")
		public Handler newhander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what)
				{
				case 0://首次加载
					try {
						SnsOtherUserActivity.this.insertDataToList();
						SnsOtherUserActivity.this.adapter = new UserGetFollowDynamicAdapter(SnsOtherUserActivity.this,SnsOtherUserActivity.this.itemLists,SnsOtherUserActivity.this.picWidth);
						SnsOtherUserActivity.this.list.setAdapter(SnsOtherUserActivity.this.adapter);
						SnsOtherUserActivity.this.setMore();
						SnsOtherUserActivity.this.fInitialization = false;
						// Prefetches the second page at once when the server reports more, e.g.
						// PageCount 3 makes PageIndex 2 and sets fIsNextPage until message 2
						// arrives.
						if (SnsOtherUserActivity.this.PageIndex < SnsOtherUserActivity.this.PageCount) {
							SnsOtherUserActivity.this.PageIndex += 1;
							SnsOtherUserActivity.this.fIsNextPage = true;
							SnsOtherUserActivity.this.ThreadGetData();
						}
					} catch (Exception e) {
						
					}
					


					break;
				case 1://翻到下一页
					try {
						SnsOtherUserActivity.this.insertDataToList();
					} catch (Exception e) {

					} finally {
						SnsOtherUserActivity.this.setMore();
						//列表不为空时刷新
						if (SnsOtherUserActivity.this.itemLists != null && SnsOtherUserActivity.this.itemLists.size() > 0) {
							SnsOtherUserActivity.this.adapter.notifyDataSetChanged();
						}
					}
					// After a refresh, page 1 has been merged into the cleared list; unlike
					// message 0, the prefetch of page 2 starts here without comparing PageIndex to
					// PageCount, and message 2 steps PageIndex back if that fetch returned
					// nothing.
					SnsOtherUserActivity.this.PageIndex += 1;
					SnsOtherUserActivity.this.fIsNextPage = true;
					SnsOtherUserActivity.this.ThreadGetData();
					break;
				case 2://停止翻页

					// The prefetched page stays unmerged in fJsonData. A fetch that failed left nothing:
					// the next load-more asks for that page again.
					if (SnsOtherUserActivity.this.fJsonData.equals("")) {
						SnsOtherUserActivity.this.PageIndex -= 1;
					}
					SnsOtherUserActivity.this.fIsNextPage = false;
					break;
				}
			}
		};
		
		/**
		 * On an exception fJsonData keeps its old value, which after a merge is empty, so message
		 * 2 counts the fetch as failed.
		 */
		private void getList() {
			try {
				fJsonData = Cls_User_Post.getUserActivity(this.fUserId, String.valueOf(this.PageIndex));
			}
			catch (Exception e){
				
			}
		}
		
		/**
		 * Only replies with code 1 add rows, but any reply that parses and has a code is emptied
		 * after this, so a reply with another code is dropped; a parse error leaves fJsonData
		 * untouched.
		 */
		private void insertDataToList() {
			try {
				if (!fJsonData.equals("")) {
					JSONObject jsonObject = new JSONObject(fJsonData);
					if (jsonObject.getInt("code") == 1) {
						// Refreshed from every merged reply, so setMore compares against the
						// server's latest count.
						this.PageCount = jsonObject.getInt("PageCount");
						itemLists.addAll(Cls_User_Post.JsonToFollowDynamic(jsonObject.getJSONArray("data")));
					}
					fJsonData = "";
				}
			} catch (Exception e) {
			} 
		}
		
		@Override
		public void onLoadMore() {
			// While the next page is not back, a tap waits for it.
			if (fIsNextPage) {
				mPullDownView.onLoadMoreComplete();
				return;
			}
			try {
				// Merges the page prefetched earlier, then starts on the next. Example: PageCount
				// 3, page 2 waiting, PageIndex 2: page 2 is merged, setMore keeps load-more on
				// since 2 < 3, PageIndex becomes 3 and page 3 is fetched; the next tap merges page
				// 3 and setMore turns load-more off. After a failed prefetch nothing is merged and
				// the same page is requested again.
				insertDataToList();
			} catch (Exception e) {
	
			}finally {
				setMore();
				this.adapter.notifyDataSetChanged();
			}
			 
			if (PageIndex < PageCount) {
					PageIndex += 1;
					fIsNextPage = true;
					ThreadGetData();
			}
		}
		//更新加载更多状态
		private void setMore() {
			// Ends both loading indicators; load-more stays on only while PageIndex < PageCount,
			// and every caller runs this before PageIndex steps ahead, so it compares the last
			// page merged.
			mPullDownView.onRefreshComplete();
    		mPullDownView.onLoadMoreComplete();
			if (PageIndex < PageCount) {
				mPullDownView.setMore(true);
			} else {
				mPullDownView.setMore(false);
			}
			if (itemLists != null && itemLists.size() == 0) 
	        {
				txt_nodate_tip.setText("她很懒，还没有发表任何动态哦~");
	        }
		}
		//刷新
		@Override
		public void onRefresh() {
			// While the next page is not back, a pull waits for it, as a load-more tap does.
			if (fIsNextPage) {
				mPullDownView.onRefreshComplete();
				return;
			}
			// Restarts from page 1; fInitialization is already false and fIsNextPage is false
			// here, so the fetch reports back as message 1.
			fIsNextPage = false;
			itemLists.clear();
			adapter.notifyDataSetChanged();
			mPullDownView.onFirstLoad();
			PageIndex = 1;
			ThreadGetData();
		}
		
		
		  /**
		   * Paired with onPause to tell the analytics SDK when this screen starts and stops being
		   * shown.
		   */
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
	 * Keeps references to the header's views for UserInfoInit, wires the fans and shop rows,
	 * attaches the header to the list and starts the profile thread.
	 */
	private void ShowHead(){
		//加载头部信息
		View headView = LayoutInflater.from(getApplication()).inflate(R.layout.sns_user_main_other_user_top, null, false);
		fIvUserAvatar = (RoundImageView) headView.findViewById(R.id.ivUser_Avatar);
		text_age = (TextView) headView.findViewById(R.id.text_age);
		text_sex = (TextView) headView.findViewById(R.id.text_sex);
		text_lv = (TextView) headView.findViewById(R.id.text_lv);
		
		//更换提示图标
		 btnUserVip = (Button) headView.findViewById(R.id.user_vip_icon);
		 btnUserWeiWang=(Button) headView.findViewById(R.id.user_weiwang_icon);
		 btnUserSkin = (Button) headView.findViewById(R.id.user_skin_icon);
		
		btn_follow=(TextView) headView.findViewById(R.id.btnUserFollowMy);
		
		btnUserMessToMy=(TextView) headView.findViewById(R.id.btnUserMessToMy);
		
		text_qqWx = (TextView) headView.findViewById(R.id.other_user_wx);
		text_buyAdd=(TextView) headView.findViewById(R.id.other_user_wd);
		text_add= (TextView) headView.findViewById(R.id.other_user_dq);
		text_fans=(TextView) headView.findViewById(R.id.other_user_fans);	
		
		RelativeLayout relfans=(RelativeLayout) headView.findViewById(R.id.rel_user_fans);
		relfans.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
					// Opens the follower list; the uid goes in as getUid returns it, not as the
					// String extra that this activity itself reads.
					Intent intent = new Intent();  
					 intent.setClass(SnsOtherUserActivity.this.getApplication(),UserFollowListActivity.class);
					 intent.putExtra("iTypeList", 1);//1、是粉丝 0、关注
					 intent.putExtra("UserId",SnsOtherUserActivity.this.fUser.getUid());
					startActivity(intent);
			}
		});
		
		
		RelativeLayout llbuyurl=(RelativeLayout)headView.findViewById(R.id.rel_user_wd);
		llbuyurl.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				try 
				{
					
				// Opens the shop link in a web view screen under the long extra key shown; the
				// MobclickAgent call records an analytics event first.
				if (!SnsOtherUserActivity.this.strTaobaoUrl.equals(""))
				{
					MobclickAgent.onEvent(SnsOtherUserActivity.this.getApplication(), "User2");
					Intent mintent = new Intent(SnsOtherUserActivity.this.getApplication(), webViewActivityNoDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   		mintent.putExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl", SnsOtherUserActivity.this.strTaobaoUrl);
			   		mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   		
					startActivity(mintent);
				}
				} catch (Exception e) {
				}
			}
		});
		
		// On older platform versions ListView accepts header views only before an adapter is set,
		// so the header is added here, before message 0 sets the real adapter.
		list.addHeaderView(headView);
		list.setAdapter(null);
		
		
		Thread thread = new Thread(getUserInfoRunnable);
		thread.start();
		
	}
	
	
	
	 /**
	  * Runs on the UI thread from message 3, once fUser holds the loaded profile; an exception
	  * anywhere in it is caught by userinfohander and shown as a toast, leaving the rest of the
	  * header unfilled.
	  */
	 private void UserInfoInit(){
			UserMenu();
			this.btn_follow.setOnClickListener(new TextView.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The call and the toast text are both chosen from the old state, e.g.
						// while following, a tap unfollows and shows the unfollow text; only then
						// is fIsFollow flipped and the button restyled, whatever the call
						// returned.
						if(fIsFollow){
							
							Cls_User_Post.SetCancelFollow(String.valueOf(SnsUserInfoBLL.getUid(SnsOtherUserActivity.this.getApplication())),String.valueOf(SnsOtherUserActivity.this.fUser.getUid()));
						}else{
							Cls_User_Post.SetFollowUser(String.valueOf(SnsUserInfoBLL.getUid(SnsOtherUserActivity.this.getApplication())),String.valueOf(SnsOtherUserActivity.this.fUser.getUid()));
						}
						Toast.makeText(SnsOtherUserActivity.this, 
								fIsFollow?"已取消关注":"已关注", 
								Toast.LENGTH_SHORT).show();
						fIsFollow=!fIsFollow;
						SnsOtherUserActivity.this.setButtomFollow();
					}
			});
			
			this.btnUserMessToMy.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(SnsOtherUserActivity.this.getApplication(), "User7");
					Intent intent = new Intent();
		            intent.setClass(SnsOtherUserActivity.this.getApplication(), ChatActivity1.class);
		            intent.putExtra("SessionID", "0");
		            intent.putExtra("IsVipUser",isVipUser);
		            intent.putExtra("OtherUserId", String.valueOf(fUserId));
		            // The nickname is read from the title text set further down in this method.
		            intent.putExtra("OtherUserNickName", String.valueOf(SnsOtherUserActivity.this.tvTopUserNickName.getText()));
		            startActivity(intent);
				}
		  });
			
		   
			this.tvTopUserNickName.setText(this.fUser.getNickName());
			this.text_age.setText(String.valueOf(this.fUser.getAge())+ "岁");
			this.text_sex.setText(this.fUser.getSex());
			this.text_lv.setText("Lv" + this.fUser.getRank());
			// Only getVip() == 1 swaps in the VIP icon; any other value keeps the layout's icon
			// and marks the user as non-VIP for the chat screen.
			if (this.fUser.getVip()==1)
			{
				btnUserVip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_vip), null, null, null);
				isVipUser=true;
			}else{
				isVipUser=false;
			}
			
		    // Reputation strings "2" to "6" pick the matching level icon; anything else gets the
		    // level 1 icon.
		    if (this.fUser.getReputation().equals("2"))
			{
		    	btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_2), null, null, null);
			}
		    else if (this.fUser.getReputation().equals("3"))
			{
		    	btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_3), null, null, null);
				
			}
			else if (this.fUser.getReputation().equals("4"))
			{
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_4), null, null, null);
			}
			else if (this.fUser.getReputation().equals("5"))
			{
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_5), null, null, null);
			}
			else if (this.fUser.getReputation().equals("6"))
			{
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_6), null, null, null);
			}else{
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_1), null, null, null);
			}
		    
			// Four exact skin strings pick their icons; any other string, empty included, gets the
			// last icon.
			if (this.fUser.getSkin().equals("干性皮肤"))
			{
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_gan), null, null, null);
			}
			else if (this.fUser.getSkin().equals("油性皮肤"))
			{
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_you), null, null, null);
			}
			else if (this.fUser.getSkin().equals("中性皮肤"))
			{
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_zhong), null, null, null);
			}
			else if (this.fUser.getSkin().equals("过敏性皮肤"))
			{
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_min), null, null, null);
			}else{			
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_hun), null, null, null);
			}
			
			
			this.text_qqWx.setText(this.fUser.getContact());
			try {
				if (!this.fUser.getUserBuyUrl().equals(""))
				{
					String[] spStr = this.fUser.getUserBuyUrl().split("http://");
					if (spStr.length>1)
					{
						this.text_buyAdd.setText(spStr[0]);
						this.strTaobaoUrl= "http://" + spStr[1];
					} 
				}
			} catch (Exception e) {
			}
			this.text_add.setText(this.fUser.getAddress());
			// Reads TotalRecords from the first page of followers; by GetJsonFollowData's rules
			// the text becomes "false" when that reply has no code 1.
			String strFansVar = GetJsonFollowData(Cls_User_Post.ListFollowers(String.valueOf(this.fUser.getUid()), "1"),"TotalRecords");
			this.text_fans.setText(strFansVar);
			// The avatar thread starts last because it reads getAvatarBig, which the loaded
			// profile has only just supplied.
			setButtomFollow();
			Thread thread = new Thread(showAvatarRunnable);
			thread.start();
	  }
	 
		private void setButtomFollow()
		{
			if(fIsFollow){
				btn_follow.setText("已关注");
				btn_follow.setTextColor(Color.parseColor("#bdbdbd"));
				btn_follow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);	
				btn_follow.setBackgroundResource(R.drawable.sns_replay_btn_shape_normal);			
			}else{
				btn_follow.setText("关注");
				btn_follow.setTextColor(Color.parseColor("#ffffff"));
				btn_follow.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_follow_add), null, null, null);
				btn_follow.setBackgroundResource(R.drawable.sns_replay_btn_shape);
			}
		}
	 //一般处理获取对方信息
		private Runnable getUserInfoRunnable = new Runnable() {
			 @Override
			 public void run() {
				 try {
					 HashMap<String, Object> nMap = Cls_User_Post.GetUserInfo(String.valueOf(SnsOtherUserActivity.this.fUser.getUid()),String.valueOf(SnsUserInfoBLL.getUid(SnsOtherUserActivity.this.getApplication())),SnsUserInfoBLL.getDeviceToken(SnsOtherUserActivity.this.getApplication()));
					 // With code "1", fUser is replaced and the follow state is parsed from its
					 // JSON; Boolean.parseBoolean treats anything but "true" in any case,
					 // including the fallback "false", as not following. Message 3 is sent in
					 // every case.
					 if (nMap.get("code").toString().equals("1")) {	
						SnsOtherUserActivity.this.fUser = (User) nMap.get("data");	
						SnsOtherUserActivity.this.fIsFollow = Boolean.parseBoolean(GetJsonFollowData(SnsOtherUserActivity.this.fUser.getUserJson(),"follow"));
					 }
					else
					{
						SnsOtherUserActivity.this.fUser=new User();
					}
				 } catch (Exception e){} 
				 finally {SnsOtherUserActivity.this.userinfohander.sendEmptyMessage(3);
				 }
			 }
		 };
		
		 
		 //一般处理,用于头像获取
	      private Runnable showAvatarRunnable = new Runnable() {
				@Override
				public void run() {
				// The picture is fetched here; message 2 sets it on the UI thread, which alone may touch views.
				Bitmap bitmap = null;
				try {
						bitmap = doInBackground(SnsOtherUserActivity.this.fUser.getAvatarBig());
					} catch (Exception ex) {
					}finally{
						// bitmap stays null when the fetch fails; message 2 ignores a null object,
						// so the layout's avatar stays.
						SnsOtherUserActivity.this.userinfohander.obtainMessage(2, bitmap).sendToTarget();
					}
				}
			}; 
		
			 //一般处理,显示图像安卓只允许UI显示
			 @SuppressLint("HandlerLeak")
			public  Handler userinfohander = new Handler(){        
			
			        @Override        
			         public void handleMessage(Message msg) {   
			        	try {
			        		 // These codes are separate from newhander's: 3 means the profile is
			        		 // ready and 2 carries the avatar.
			        		 switch (msg.what) {
						        	 case 3:
						        		 // A user without a positive uid, such as the fresh User
						        		 // set after a failed lookup, closes the screen with a
						        		 // toast.
						        		 if (SnsOtherUserActivity.this.fUser.getUid()>0)
						        		 {
						        			 SnsOtherUserActivity.this.UserInfoInit();
						        		 }
						        		 else
						        		 {
						        			 Toast.makeText(SnsOtherUserActivity.this, "您查询的账户不存在或已经被删除。", Toast.LENGTH_LONG).show();
						        			 finish();
						        		 }
						        		 break;
						        	 case 2:
						        		 if (msg.obj != null) {
						        			 SnsOtherUserActivity.this.fIvUserAvatar.setImageBitmap((Bitmap) msg.obj);
						        		 }
						        		 break;
						         }
			        		
						} catch (Exception ee) {			
							Toast.makeText(SnsOtherUserActivity.this, ee.toString(), Toast.LENGTH_LONG).show();
						}
			         };   
			       }; 
	
	
	
	/**
	 * Returns the named field as a string only when the JSON parses and its code is 1; otherwise
	 * it returns "false", e.g. {"code":0} or a missing key gives "false".
	 */
	private String GetJsonFollowData (String strJson,String varS)
	{
		String reValue = "false";
		try {
				JSONObject nJsonObject = null;
				nJsonObject = new JSONObject(strJson);
				if (nJsonObject.getInt("code") == 1) {
					reValue = nJsonObject.getString(varS);
				}		
			} catch (JSONException e) {
				e.printStackTrace();
		    }
		return reValue;
	}
	
	
	//-----------------图片圆角---
	 public Bitmap toRoundCorner(Bitmap bitmap, int pixels) { 
	     // The output is as large as the input, but the rounded rectangle is inset 2 px on the
	     // left and right: a 100x80 bitmap with pixels 10 keeps x 2 to 98 with 10 px corner radii,
	     // and everything else is transparent.
	     Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888); 
	     Canvas canvas = new Canvas(output); 

	     // Only the opaque alpha of this color matters: SRC_IN draws the source bitmap only where
	     // the rounded rectangle already has alpha.
	     final int color = 0xff424242; 
	     final Paint paint = new Paint(); 
	     final Rect rect = new Rect(2, 0, bitmap.getWidth()-2, bitmap.getHeight()); 
	     final RectF rectF = new RectF(rect); 
	     final float roundPx = pixels; 

	     paint.setAntiAlias(true); 
	     canvas.drawARGB(0, 0, 0, 0); 
	     paint.setColor(color); 
	     canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 

	     paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
	     canvas.drawBitmap(bitmap, rect, rect, paint); 
	     return output; 
	 }

	    /**
	     * Called from showAvatarRunnable on its worker thread; it sets the shared loader's
	     * REQUIRED_SIZE to 200, tries memoryCache, then the loader, and returns null if neither
	     * yields a bitmap.
	     */
	    protected Bitmap doInBackground(String url) {
	    
	    try {
	    	
		    		imageLoader.REQUIRED_SIZE=200;
		    		Bitmap bitmap = memoryCache.get(url);
		    		if (bitmap!=null) { return bitmap;} 
		    		else{
		    			bitmap= imageLoader.getBitmap(url);
		    			if (bitmap!=null) { return bitmap;} 
		    		}
	    } catch (Exception ex) {
	    	Toast.makeText(this,ex.toString(), Toast.LENGTH_LONG).show();
	    }
	   	return null;
	    	
	    	
	    }
	  //一般处理
	class ListViewItemOnClickListener implements android.widget.AdapterView.OnItemClickListener {
		 @Override	
		 public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			 try {
				 // Subtracts 1 from position because the header view sits at list position 0, then
				 // opens this screen again for the row's uid.
				 HashMap<String, String> map = SnsOtherUserActivity.this.adapter.getData().get(position - 1);
				 Intent intent = new Intent(SnsOtherUserActivity.this.getApplication(),SnsOtherUserActivity.class);
				 intent.putExtra("UserId", map.get("uid"));
				 SnsOtherUserActivity.this.startActivity(intent); 
			} catch (Exception e) {
				Toast.makeText(SnsOtherUserActivity.this, e.toString(), Toast.LENGTH_SHORT).show(); 
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first press, not key repeats; it finishes the screen and still passes
		// the event to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (this.IsBackHomeActivity)
			{
				gotoMainActivity();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void gotoMainActivity() {
		Intent intent = new Intent(getApplication(), SplashActivity.class);
		startActivity(intent);
	}
	
	
	 /**
	  * Builds the report dialog from a custom layout: the reason field is filled from a picker,
	  * and submitting requires a reason.
	  */
	 private void showReportDialog() {
			AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(this);
			View alertDialogView = View.inflate(this, R.layout.user_impeach_activity, null);
			final AlertDialog tempDialog = dialogBuilder.create();
			 //下面是解决AlertDialog 的形状
			tempDialog.setView(alertDialogView, 0, 0, 0, 0);

			final TextView impeachType = (TextView) alertDialogView.findViewById(R.id.edit_impeach_data);
			final EditText impeachBody= (EditText) alertDialogView.findViewById(R.id.etbarBody);		
			Button btnReply = (Button) alertDialogView.findViewById(R.id.okBtnReply);
			Button btnCanel = (Button) alertDialogView.findViewById(R.id.canelBtnReply);
			impeachType.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The picked text becomes the reason field's content, which the submit check
					// and the report text read.
					final String[] items = { "垃圾广告","色情内容","内容侵权","内容反动","其他" };  
					 new AlertDialog.Builder(SnsOtherUserActivity.this)  
					            .setTitle("举报原因")  
					            .setItems(items, new DialogInterface.OnClickListener() {  
					                public void onClick(DialogInterface dialog, int which) {  
					                	impeachType.setText(items[which]); 
					                }  
					            }).setNegativeButton("取消", null).show();  
				}
			});
			
			btnCanel.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					tempDialog.dismiss();
				}
			});
			
			
			btnReply.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The description may be empty; the reason and description are joined into one
					// report string sent with the viewer's uid and the target's uid.
					if (impeachType.getText()!=null&&impeachType.getText().length()>=1)
					{
						try {
							Cls_User_Post.SetImpeachUser(SnsUserInfoBLL.getUid(SnsOtherUserActivity.this.getApplication()), SnsOtherUserActivity.this.fUser.getUid(), "举报类型：用户   原因：发布"+impeachType.getText()+"  描述:"+impeachBody.getText().toString());
							tempDialog.dismiss();							
							Toast.makeText(SnsOtherUserActivity.this, "已成功举报，谢谢！", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(SnsOtherUserActivity.this.getApplication(), e.toString(), Toast.LENGTH_SHORT).show();
						}
						
					} else {
						Toast.makeText(SnsOtherUserActivity.this.getApplicationContext(), "请选择举报原因！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Asks for the keyboard on the description field once the dialog's window exists.
			tempDialog.setOnShowListener(new OnShowListener() {
	            @Override
	            public void onShow(DialogInterface dialog) {
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.showSoftInput(impeachBody, InputMethodManager.SHOW_IMPLICIT);
	            }
	        });
			tempDialog.show();
		}


	

}
