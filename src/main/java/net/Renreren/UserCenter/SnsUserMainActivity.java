/*
 * Shows the user-centre screen, switching between a signed-out panel with a login button and a
 * signed-in panel filled from the stored user. Init picks the panel. With a positive uid and a
 * network connection it renders stored values, then a worker thread fetches fresh user info and
 * posts message 3 to newhander, which saves the result through SnsUserInfoBLL and renders again.
 * Each render starts another thread that loads the large avatar and posts message 2. Every menu
 * row sends signed-out users to UserMainActivity with request code 100, and any activity result
 * re-runs Init so the panels follow login changes.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.MemoryCache;
import net.Renreren.BLL.RoundImageView;
import net.Renreren.BeautySPA.FatherActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.MyCollectCmsAndWeiBo;
import net.Renreren.Cms.webViewActivityNoDialog;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.Message.MessageTypeListActivity;
import net.Renreren.Sns.SnsBarUserDataList;
import net.Renreren.Sns.SnsGCNewList;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.SystemSet.SystemSetActivity;
import net.Renreren.WeiBoShow.WeiBoMyMain;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SnsUserMainActivity extends FatherActivity{
	TextView fTitle=null;
	RelativeLayout fLineUser = null;
	Button btnSnsUserMainLogin = null;
	RoundImageView fIvUserAvatar; 
	RelativeLayout llWaitReply=null;
	View llViewLine=null;
	LinearLayout lineUserLogin=null;
	Button btnSetSystem;
	ImageView fIvUserInfoButton=null;
	TextView btnUserNameShow;
	public ImageLoader imageLoader;
	/**
	 * Private to this activity and only read in doInBackground.
	 */
	MemoryCache memoryCache=new MemoryCache();

	/**
	 * Written by getUserInfoRunnable on its worker thread and read on the UI thread after message
	 * 3; it stays null until the first refresh finishes.
	 */
	User fUser =null;
	
	/**
	 * Badge count; ShowNoticeHint reloads it from the application's message total before
	 * displaying it.
	 */
	int fNoticeCount=0;
	LinearLayout llUserNotice=null;
	TextView txtUserNotice;
	
	TextView uMeiFenTxt=null;
	TextView uMeiBiTxt=null;
	TextView uMeiJiTxt=null;
	
	TextView text_age=null;
	TextView text_sex=null;
	
	Button btnUserVip=null;
	Button btnUserWeiWang=null;
	Button btnUserSkin=null;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_user_main_login);
		imageLoader = new ImageLoader(getApplication());
		
		fTitle=(TextView)findViewById(R.id.textView2);
		fTitle.setText("用户中心");
		
		fLineUser=(RelativeLayout)findViewById(R.id.lineUser);
		lineUserLogin=(LinearLayout)findViewById(R.id.lineUserLogin);
		
		btnUserNameShow=(TextView)findViewById(R.id.btn_user_name);
		
		txtUserNotice=(TextView)findViewById(R.id.txtNoticeHint);
		llUserNotice=(LinearLayout) findViewById(R.id.llMessNotice);
		
		uMeiFenTxt=(TextView)findViewById(R.id.btnUserFen);
		uMeiBiTxt=(TextView)findViewById(R.id.btnUserBi);
		uMeiJiTxt=(TextView)findViewById(R.id.btnUserLevl);
		
		text_age=(TextView)findViewById(R.id.text_age);
		text_sex=(TextView)findViewById(R.id.text_sex);
		
		btnUserVip = (Button)findViewById(R.id.user_vip_icon);//会员
		btnUserWeiWang = (Button)findViewById(R.id.user_weiwang_icon);//美咖等级
		btnUserSkin = (Button)findViewById(R.id.user_skin_icon);//皮肤
		
		
		// Init uses only views looked up above, so those findViewById calls must stay ahead of it;
		// the row listeners below are attached afterwards.
		Init();
 		
		btnSetSystem=(Button)findViewById(R.id.btn_set_system);
		btnSetSystem.setOnClickListener(new OnClickListener(){  
			@Override
			public void onClick(View v) {	
				startActivity(new Intent(getApplication(), SystemSetActivity.class));				
			} 
			});
		
		RelativeLayout llWeiBo=(RelativeLayout)findViewById(R.id.ll_weibo);
		llWeiBo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each row repeats this guard: with no positive uid it opens the login screen
				// under request code 100, and the resulting onActivityResult re-runs Init.
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
					}
				else
					UrlToActivity(WeiBoMyMain.class);
			}
			});
		
		llViewLine=findViewById(R.id.view_Line);
		llWaitReply=(RelativeLayout)findViewById(R.id.ll_waitreply);
		llWaitReply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
					}
				else{
					Intent intent = new Intent(SnsUserMainActivity.this, SnsGCNewList.class);
					intent.putExtra("GetSelType", "5");
					startActivityForResult(intent, 98);
					}
				}
			});
		
		RelativeLayout llRegistration=(RelativeLayout)findViewById(R.id.ll_registration);
		llRegistration.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
					}
				else{
					Intent intent = new Intent(getApplication(), UserSignActivity.class);
					startActivity(intent);
					}
				}
			});
		
		RelativeLayout llIntro=(RelativeLayout)findViewById(R.id.ll_myIntro);
		llIntro.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
					}
				else{
					Intent intent = new Intent(SnsUserMainActivity.this, UserRegisterActivity.class);
					startActivityForResult(intent, 98);
					}
				}
			});
		
		RelativeLayout llBar=(RelativeLayout)findViewById(R.id.ll_myBar);
		llBar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
					}
				else{
					Intent intent = new Intent();
					intent.setClass(getApplication(),SnsBarUserDataList.class);
					startActivity(intent);
					}
				}
			});
		RelativeLayout llMyCollect=(RelativeLayout)findViewById(R.id.ll_myCollect);
		llMyCollect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
				}else{
					Intent intent = new Intent(SnsUserMainActivity.this, MyCollectCmsAndWeiBo.class);
					startActivityForResult(intent, 98);
				}
			}});
		
		RelativeLayout llNotice=(RelativeLayout)findViewById(R.id.ll_myNotice);
		llNotice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
				}else{
					UrlToActivity(MessageTypeListActivity .class);
				}
			}});
		
		RelativeLayout llFans=(RelativeLayout)findViewById(R.id.ll_myFans);
		llFans.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
				}else{
					Intent intent = new Intent(SnsUserMainActivity.this, MyFansAndFollowList.class);
					startActivityForResult(intent, 98);
				}
			}});
		
		RelativeLayout llAbout=(RelativeLayout)findViewById(R.id.ll_about);
		llAbout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SnsUserInfoBLL.getUid(getApplication())<=0){
					Intent intent=new Intent(getApplication(),UserMainActivity.class);
					startActivityForResult(intent, 100);
				}else{
					UrlToActivity(UserGetFollowDynamic.class);
				}
			}});
		
	}
	/**
	 * Uses the cached HomeData config first and calls Cls_Home_Post only when that is empty; when
	 * reached from Init, that request runs on the UI thread.
	 */
	private void getListData() {
		try{
			String pJsonData= DataBaseBLL.getAppConfigData("informationlist", "HomeData", this);
			if (pJsonData.equals(""))
				pJsonData = Cls_Home_Post.GetHomeAdData( String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
			if (!pJsonData.equals(""))
			{
				JSONObject nJsonObj = new JSONObject(pJsonData);
				// A missing AskUnreadCount key or malformed JSON throws JSONException, which skips
				// ShowNoticeHint here; onResume still shows the badge.
				fNoticeCount=nJsonObj.getInt("AskUnreadCount");				
			}			
			//显示提醒信息
			ShowNoticeHint();
		}catch(JSONException e){
		}			
	}
	
	/**
	 * Shows the application's total message count, capped in the badge text: 5 shows "5", 150
	 * shows "99", and 0 or less hides the badge.
	 */
	private void ShowNoticeHint(){
		//显示提醒信息
		fNoticeCount=SnsUserInfoBLL.GetMTotal(getApplicationContext());
		if (fNoticeCount>0)
		{
			txtUserNotice.setText(String.valueOf((fNoticeCount<=99) ? fNoticeCount : 99));
			llUserNotice.setVisibility(View.VISIBLE);
		}
		else
		{
			llUserNotice.setVisibility(View.GONE);
		}
	}
	
	private void GotoWebBrow(String webPath){
		 Intent mintent=new Intent(getApplication(),webViewActivityNoDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
   		 mintent.putExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl",webPath);
   		 mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
         startActivity(mintent);	
	}
	/**
	 * Launch failures, such as ActivityNotFoundException for an activity missing from the
	 * manifest, become a short toast with the exception text instead of a crash.
	 */
	private void UrlToActivity(Class<?> pClass)
	{
		try{
			startActivity(new Intent(getApplication(), pClass));
		}catch(Exception e){
			Toast.makeText(getApplication(), e.toString(),Toast.LENGTH_SHORT).show();
		}
		
	}
	private void Init()
	{
		
		// Both a positive uid and a network connection are needed for the signed-in panel;
		// offline, even a logged-in user sees the login panel.
		if (SnsUserInfoBLL.getUid(getApplication())>0&&Cls_User_WebService.isNetworkConnected(SnsUserMainActivity.this))
		{
			SnsUserMainLoginRegeditControl();
			
			SnsUserMainLoginInit();
			
			// The refresh thread posts message 3 from its finally block, so the second render
			// always follows.
			Thread thread=new Thread(getUserInfoRunnable);  
	        thread.start();			
		}
		else
		{
			SnsUserMainInit();			
		}	
		
		// Runs on either branch, so the badge is refreshed whether or not the user is signed in.
		getListData();
	}
	private Runnable getUserInfoRunnable = new Runnable(){
		@Override
		public void run() {
			
			try{
				String nUserId=String.valueOf(SnsUserInfoBLL.getUid(getApplication()));
				
				// The user id is passed as both id arguments along with the Umeng registration id;
				// a code of "1" means the map's data entry holds a User, and a missing code throws
				// into the catch below.
				HashMap nMap=Cls_User_Post.GetUserInfo(nUserId, nUserId,SnsUserInfoBLL.getDeviceToken(getApplication()));				
				if (nMap.get("code").toString().equals("1"))
				{
					fUser = (User)nMap.get("data");
				}
				else
				{
					fUser = SnsUserInfoBLL.GetUserObject(getApplication());
				}
				
			}catch(Exception e){
				fUser = SnsUserInfoBLL.GetUserObject(getApplication());
			} finally {
				// Sent in finally, so the handler runs even when the request throws. In that case
				// fUser falls back to the cached user too, so a failed request doesn't log out.
				newhander.sendEmptyMessage(3);
			}
		}
		};
	
	private void SnsUserMainInit()
	{
		// Only the panel visibility is switched; the signed-in views keep whatever they last held.
		fLineUser.setVisibility(View.VISIBLE);		
		lineUserLogin.setVisibility(View.GONE);
		btnSnsUserMainLogin=(Button)findViewById(R.id.btnSnsUserMainLogin);
		btnSnsUserMainLogin.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent=new Intent(SnsUserMainActivity.this,UserMainActivity.class);
					startActivityForResult(intent, 100);	
				}
			});
		
	}
	private void SnsUserMainLoginRegeditControl()
	{
		// fIvUserAvatar is assigned only here, so message 2 needs this method to have run first;
		// otherwise the catch in handleMessage absorbs the null.
		fIvUserAvatar=(RoundImageView)findViewById(R.id.ivUser_Avatar);
		fIvUserAvatar.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The uid is read again at click time, so a user who logged out after rendering is
				// sent to login instead.
				if (SnsUserInfoBLL.getUid(getApplication())>0)
					{
						Intent intent=new Intent(getApplication(),SnsOtherUserActivity.class);
						intent.putExtra("UserId", String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
						startActivity(intent);
					}
				else			
					{		
						Intent intent=new Intent(SnsUserMainActivity.this,UserMainActivity.class);
						startActivityForResult(intent, 100);	
					}	
				}
			});
	}
	private void SnsUserMainLoginInit()
	{
		fLineUser.setVisibility(View.GONE);
		lineUserLogin.setVisibility(View.VISIBLE);
		// The nickname comes from the stored user rather than fUser, so it shows even before the
		// first refresh.
		fTitle.setText(SnsUserInfoBLL.getNickName(getApplication()));
		
		btnUserNameShow.setText(SnsUserInfoBLL.getNickName(getApplication()));
		
		try {
			// On the first render from Init fUser is still null, so this line throws and the catch
			// skips every badge until message 3 renders with the fetched user.
			uMeiBiTxt.setText(fUser.getTrad());
			uMeiJiTxt.setText("等级:LV"+fUser.getRank());
			
			text_age.setText(String.valueOf(fUser.getAge())+"岁");
			text_sex.setText(fUser.getSex());
			
			if (fUser.getVip()== 1) {
				btnUserVip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_vip), null, null, null);
			}
			// Reputation strings "2" to "6" choose the matching level icons; anything else,
			// including "1" or an unknown value, gets the level-1 icon.
			if (fUser.getReputation().equals("2")) {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_2), null, null, null);
			} else if (fUser.getReputation().equals("3")) {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_3), null, null, null);
			} else if (fUser.getReputation().equals("4")) {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_4), null, null, null);
			} else if (fUser.getReputation().equals("5")) {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_5), null, null, null);
			} else if (fUser.getReputation().equals("6")) {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_6), null, null, null);
			} else {
				btnUserWeiWang.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_ww_lev_1), null, null, null);
			}
			
			// Four named skin types have their own icons; any other text, null excepted, falls
			// back to user_skin_hun.
			if (fUser.getSkin().equals("干性皮肤")) {
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_gan), null, null, null);
			} else if (fUser.getSkin().equals("油性皮肤")) {
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_you), null, null, null);
			} else if (fUser.getSkin().equals("中性皮肤")) {
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_zhong), null, null, null);
			} else if (fUser.getSkin().equals("过敏性皮肤")) {
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_min), null, null, null);
			} else {
				btnUserSkin.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_skin_hun), null, null, null);
			}
			
		} catch (Exception e) {
		}
		
		//开启异步绑定参数
	    Thread thread=new Thread(showAvatarRunnable);  
	    // Every render starts a new avatar thread, so the logged-in path through Init loads the
	    // avatar twice: once now and once after message 3.
	    thread.start();
	}
	private Runnable showAvatarRunnable = new Runnable(){
		@Override
			public void run() {
				// The picture is fetched here; message 2 sets it on the UI thread, which alone may touch views.
				Bitmap nBitmap = null;
				try{
					nBitmap = doInBackground(SnsUserInfoBLL.getAvatarBig(SnsUserMainActivity.this));
				}catch(Exception e){
				} finally {
					newhander.obtainMessage(2, nBitmap).sendToTarget();
				}
		}
	};
	protected Bitmap doInBackground(String url)
	{
		// Sets the loader's REQUIRED_SIZE to 100 before fetching; the local cache is checked
		// first, and getBitmap's result, null included, is returned as is.
		imageLoader.REQUIRED_SIZE=100;
		Bitmap bitmap=memoryCache.get(url);		
        if(bitmap == null)
		 bitmap = imageLoader.getBitmap(url);
		 return bitmap;
	} 
	
	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what){
					case 2:
						// A failed fetch arrives here as a null bitmap and is passed to the view
						// unchanged.
						fIvUserAvatar.setImageBitmap((Bitmap) msg.obj);
						break;
					case 3:
						// Saving first lets the render below read the new nickname; SetUserObject
						// also updates or clears the local record by uid, so a fetched user with
						// uid 0 or less clears it.
						SnsUserInfoBLL.SetUserObject(getApplication(), fUser);
						
						//会员登录
						SnsUserMainLoginInit();	
						break;
				}
			} catch (Exception e) {
			}
		}
	}; 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Init runs for every request and result code, so the screen re-renders after login,
		// settings or any child screen returns.
		Init();	
		// Request code 99 with a signed-in user goes straight on to UserRegisterActivity with
		// DoRegister "false", under request code 97.
		if (requestCode==99 && SnsUserInfoBLL.getUid(getApplicationContext())>0)
		{
			//进入到个人注册信息界面
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), UserRegisterActivity.class);
			intent.putExtra("DoRegister", "false");
			startActivityForResult(intent, 97);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override  
    public void onResume() {  
        super.onResume();  
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        try {
        	// Refreshes the badge on every return to this screen; any exception is ignored so the
        	// resume still completes.
        	ShowNoticeHint();
        } catch(Exception e){
			
		}
   }
	@Override  
    public void onPause() {  
	    super.onPause();
	    // Pairs with the onResume calls so both analytics SDKs record matched sessions.
	    MobclickAgent.onPause(this);
	    StatService.onPause(this);
    }
	
}
