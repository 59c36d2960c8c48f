/*
 * A settings screen whose rows open web pages, pick an image-download mode for mobile networks,
 * check for and install a newer APK, clear the image cache, share a download link, open the market
 * page and start feedback. Background threads for the version check, the APK download and the
 * cache clear do not touch views; they post Message codes to handler, which shows toasts, dialogs
 * or label text on the main thread. onCreate reads the online "version" and "versionName"
 * parameters before any version check starts, and CheckVersionTask compares that version with the
 * installed versionCode. The isShitDownUpdate flag decides whether a check result is shown quietly
 * in the update label or as a toast or dialog.
 */
package net.Renreren.SystemSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.Arrays;

import net.Renreren.BLL.DownLoadManager;
import net.Renreren.BLL.FileCache;
import net.Renreren.BLL.ShareFriendBLL;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.webViewActivityNoDialog;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_WebService;

/**
 * 系统设置，关于，退出，分享，应用评论，应用升级等系统设置 
 */
public class SystemSetActivity extends Activity {

	
	/*
	 * 返回按钮
	 */
	Button back = null;
	LinearLayout lineBack = null;
	TextView nTitle = null;
	
	private TextView text_Update;
	/**
	 * The message codes 0 to 6 here and below are switched on by handler, so each must stay
	 * distinct.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	
	
	private LinearLayout btnSlidBtn; // 网络及图片设置

	private LinearLayout btnDisclaimer; // 免责申明

	private LinearLayout btnUpdate; // 应用升级

	private LinearLayout btnShare; // 应用分享
	private final int DOWN_SHARE = 5;

	private LinearLayout btnAppReceived; // 应用评价,进入应用市场页面
	
	private LinearLayout btnFeedBack; // 意见反馈

	private LinearLayout btnAbout; // 关于自报家门
	
	private LinearLayout btnClearFiles; // 清除缓存
	
    private final int CLEAR_OK = 6; // 清除缓存完毕
	
	UMSocialService mController;

	/**
	 * With these defaults and no online parameter, the comparison is 1 < 0, which is false, so no
	 * update is reported.
	 */
	private int localVersion = 1;
	private int newVersion = 0;
	private String newVersionName = "1.1";
	private boolean isShare = false;
	/**
	 * Becomes true on the first tap of the update row and is never reset, so every later result in
	 * this activity is shown as a toast or dialog instead of label text.
	 */
	private boolean isShitDownUpdate= false;




	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.system_set_activity);

		nTitle = (TextView)findViewById(R.id.textView2);
		nTitle.setText("系统设置");
		
		
		/*
		 * 友盟在线参数
		 */
		MobclickAgent.updateOnlineConfig(this);
		try{
			// A missing or non-numeric "version" parameter makes parseInt throw, so the catch
			// resets to version 0, and no installed versionCode of 0 or more counts as older.
			newVersion = Integer.parseInt(MobclickAgent.getConfigParams(this, "version"));
			newVersionName = MobclickAgent.getConfigParams(this, "versionName");
		    }
		     catch(Exception ne)
		     {
		    	 newVersion = 0;
		    	 newVersionName = "1.1";
		     }
		/* 应用升级软件检测 */
		if (Cls_User_WebService.isNetworkConnected(this)) {
			try {
				isShare = false;
				localVersion = getVersionCode();
				CheckVersionTask cv = new CheckVersionTask();
				// The result comes back through handler. handler runs on the main thread, which is
				// still busy in onCreate, so text_Update (assigned further down) is set before any
				// result is handled.
				new Thread(cv).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// 关于自报家门按钮
		this.btnAbout = (LinearLayout) this.findViewById(R.id.btnAbout);
		this.btnAbout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				/*
				 * 跳转到web界面
				 */
				Intent mintent = new Intent(getApplication(),webViewActivityNoDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mintent.putExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl", "http://www.vendor.example/html/about.html");
				mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mintent);
				
				return;
			}
		});

		// 网络及图片设置
		 TextView txt_network = (TextView) findViewById(R.id.txt_Network_btn);
		 String imageLoadType = DataBaseBLL.getInformationData("ImageLoadType", this);
		 // The stored value is the display text of the chosen option itself, so it is shown as it
		 // is. An absent or empty value is shown as the third option, the no-image mode.
		 if (imageLoadType != null && !imageLoadType.equals("")) {
		 txt_network.setText("2G/3G/4G网络：  " + imageLoadType);
		 } else {
		 txt_network.setText("2G/3G/4G网络：  不下载图(极省流量)");
		 }
		this.btnSlidBtn = (LinearLayout) findViewById(R.id.btnNetworkBtn);
		this.btnSlidBtn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                           final String[] items = { "下载大图(最佳效果)","智能下图(较省流量)",
                                       "不下载图(极省流量)"};
                           new AlertDialog.Builder(SystemSetActivity.this)
                                       .setTitle("2G/3G/4G网络下流量设置   ")
                                       .setItems(
                                                   items,
                                                   new DialogInterface.OnClickListener() {

                                                        public void onClick(
                                                                    DialogInterface dialog, int which) {
                                                              // The tapped index picks both the label text and the
                                                              // string saved under "ImageLoadType". For example,
                                                              // which = 1 stores the second option's text.
                                                              txt_network.setText("2G/3G/4G网络：  " + items[which]);
                                                              DataBaseBLL.AddInfomationData(SystemSetActivity.this, "ImageLoadType", items[which]);
                                                        }
                                             }).setNegativeButton("取消",null).show();
                  }
        });
		
		// 免责申明
		this.btnDisclaimer = (LinearLayout) findViewById(R.id.btnDisclaimer);
		this.btnDisclaimer.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						/*
						 * 跳转到web界面
						 */
						Intent mintent = new Intent(getApplication(),webViewActivityNoDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl", "http://www.vendor.example/AppDown/DisclaimerPage.html");
						mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mintent);

						return;
					}
				});

		// 应用升级
		this.btnUpdate = (LinearLayout) findViewById(R.id.btnUpdate);
		this.text_Update = (TextView) findViewById(R.id.txt_Update_Tip);
		this.btnUpdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				try {
					isShare = false;
					localVersion = getVersionCode();
					// Marks this check as user-started, so handler answers with a toast or an
					// upgrade dialog instead of changing the label.
					isShitDownUpdate =true;
					CheckVersionTask cv = new CheckVersionTask();
					new Thread(cv).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			});

		// 应用软件缓存按钮，将一些图片缓存文件清除
		this.btnClearFiles = (LinearLayout) findViewById(R.id.btnClearFiles);
		this.btnClearFiles.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try {
					// The cache is cleared off the main thread, and ClearImageRunnable reports
					// back with CLEAR_OK through handler.
					Thread thread = new Thread(ClearImageRunnable);
					thread.start();
					Toast.makeText(SystemSetActivity.this, "开始清除缓存，请稍后...",
							Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
					Toast.makeText(SystemSetActivity.this, ex.toString(),
							Toast.LENGTH_SHORT).show();
				} finally {
					handler.removeCallbacks(ClearImageRunnable);
				}
			}
		});

		// 应用软件分享按钮
		this.btnShare = (LinearLayout) findViewById(R.id.btnShare);
		this.btnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					try
					{
					     String appDownUrl = MobclickAgent.getConfigParams(SystemSetActivity.this, "AppInfoUrl");
					     // A null parameter makes equals throw, and the catch below then shows the
					     // exception text as a toast instead of opening the share screen. An empty
					     // one falls back to the built-in site address.
					     if(appDownUrl.equals(""))
					     {
					    	 appDownUrl = "http://www.vendor.example/";
					     }
					Intent intent = new Intent(SystemSetActivity.this,
							UmengShareActivity.class);
					intent.putExtra("contentService", "App下载对外分享");
					intent.putExtra("strContent","亲，我通过美肤手机客户端分享给你一个链接："+appDownUrl);
					intent.putExtra("contentUrl", appDownUrl);
					startActivity(intent);
					}
					catch(Exception ex)
					{
					    Toast.makeText(SystemSetActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			});

		// 应用评价，转到应用市场中
		this.btnAppReceived = (LinearLayout) findViewById(R.id.btnAppReceived);
		this.btnAppReceived.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				// Opens this package's page through the market: scheme. If no installed app
				// handles that scheme, startActivity throws and a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
				try 
				{ 
					startActivity(intent); 
				} catch (ActivityNotFoundException e) { 
					Toast.makeText(getApplicationContext(), "未在该市场找到本应用。",
						Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		
		// 应用软件反馈按钮
		this.btnFeedBack = (LinearLayout)findViewById(R.id.btnFeedBack);
		this.btnFeedBack.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		    	try
		    	{
		    		/*
		    		 * 友盟反馈
		    		 */
		    		FeedbackAgent agent = new FeedbackAgent(SystemSetActivity.this); 
		            agent.startFeedbackActivity(); 
		    		
		    	}
		    	catch(Exception ex)
		    	{
		    		ex.printStackTrace();
		    	}
		    }
		});

		// 返回按钮的功能
		back = (Button)findViewById(R.id.backbutton);
		// The back button and the surrounding back area both just close this screen.
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		// 返回区域的功能
		lineBack = (LinearLayout)findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	
	}

	// 获取本地客户端版本号
	private int getVersionCode() throws Exception {
		PackageManager packageManager = getPackageManager();
		// Flags 0 are enough here because only versionCode is read.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionCode;
	}
	
	// 获取本地客户端版本名称
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	// 检测客户端版本是否更新
	public class CheckVersionTask implements Runnable {
		public void run() {
			try {

				// When isShare is set, the task skips the version comparison and posts DOWN_SHARE,
				// which opens the share chooser.
				if (!isShare) {
					// Compares the installed code with the online one. For example, installed 3
					// and online 5 posts UPDATA_CLIENT; installed 3 and online 0 posts
					// UPDATA_NONEED.
					if (localVersion < newVersion) {
						// 信息有更新
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
						
					} else {
						// When no update is needed, the shown name is replaced by the installed
						// versionName, so the label reports the version actually installed. If
						// this lookup throws, the catch posts GET_UNDATAINFO_ERROR instead.
						newVersionName = getVersionName();
						Message msg = new Message();
						msg.what = UPDATA_NONEED;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = DOWN_SHARE;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				// 获取更新信息失败
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	// 显示更新版本信息
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage("检测到最新版本，请及时更新！");
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming starts the download. Cancelling only closes the dialog.
				downLoadApk();
			}
		});
		// 当点取消按钮时不做任何举动
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	// 下载更新的版本
	protected void downLoadApk() {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		
		// 判断SD卡是否已挂载
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Message msg = new Message();
			msg.what = SDCARD_NOMOUNTED;
			// With no mounted external storage, the progress dialog is never shown and no download
			// thread starts.
			handler.sendMessage(msg);
		} else {
			pd.show();
			// 新建一个线程下载最新的软件
			new Thread() {
				public void run() {
					try {
						String urlFile = "http://www.vendor.example//d/file/AndroidNew/AimrBeautySPA.apk";
						try
						  {
							// The online parameter "apkDownAdd" overrides the built-in address. If
							// it is empty or reading it throws, the built-in address stays.
							String apkDownAdd = MobclickAgent.getConfigParams(SystemSetActivity.this, "apkDownAdd");
							if (!apkDownAdd.equals("")) {
								urlFile = apkDownAdd;
							}
						  }
						  catch(Exception ne)
						  {
							;	
						  }
						// The progress dialog is handed to the download so it can be updated
						// there, and it is dismissed below on both the success and the failure
						// path.
						File file = DownLoadManager.getFileFromServer(urlFile, pd);
						sleep(1000);
						// Installation only starts if the archive passes the package-name and
						// signature check. Otherwise the user sees the same "下载新版本失败" toast as for
						// a network failure.
						if (isSignedAsThisApp(file)) {
							installApk(file);
						} else {
							Message msg = new Message();
							msg.what = DOWN_ERROR;
							handler.sendMessage(msg);
						}
						pd.dismiss(); // 结束掉进度条对话框
					} catch (Exception e) {
						pd.dismiss();
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	
	// 校验下载的安装包与本应用包名及签名一致
	private boolean isSignedAsThisApp(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		// GET_SIGNATURES is requested so the archive's signatures can be compared. A file that
		// cannot be parsed as a package yields null and is rejected.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures, in the same order, each equal to
			// the installed app's one.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装下载好的应用程序
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main thread and may touch views and show dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This toast is posted even when clearing failed, because ClearImageRunnable swallows
			// its exceptions.
			case CLEAR_OK: {
				Toast.makeText(SystemSetActivity.this, "清除完成", Toast.LENGTH_SHORT)
				.show();
			}break;
			case UPDATA_NONEED: {
				if(isShitDownUpdate)
				{ // 用户主动检测，已是最新版时提示
					Toast.makeText(
							getApplicationContext(),"亲，最新版啦，无需升级",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					text_Update.setText("已是最新版:" + newVersionName);
				}
			}
				break;
			case UPDATA_CLIENT: {
				if(isShitDownUpdate)
				{
					showUpdataDialog();
				}
				else
				{
				text_Update.setText("版本过旧，请更新至:V" + newVersionName);
				// The colour value carries an explicit ff alpha, so the text is fully opaque.
				text_Update.setTextColor(0xffe6588c);
				}
			}
				break;
			case GET_UNDATAINFO_ERROR: {
				// 获取更新信息失败
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case SDCARD_NOMOUNTED: {
				// SD卡不可用
				Toast.makeText(getApplicationContext(), "SD卡不可用",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case DOWN_ERROR: {
				// 下载新版本失败
				Toast.makeText(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case DOWN_SHARE:{
				// Shares the app's download address from the string resources, appended to the
				// share text resource, through ShareFriendBLL.
				String strAppAdd = getResources().getString(R.string.appDown);
				ShareFriendBLL.ShareFriendFilter(SystemSetActivity.this, "分享", "分享", getResources().getString(R.string.sharetofriend)+ strAppAdd);
				
			}break;
			default:
				break;
			}
		}
	};
	
    public void onResume()
    {
  	  super.onResume();
  	  // The analytics session calls in onResume and onPause are made as a pair so that time on
  	  // this screen is counted.
  	  com.umeng.analytics.MobclickAgent.onResume(this);
    }

    public void onPause()
    {
      super.onPause();
      com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    /* 清除图片缓存 */
    private Runnable ClearImageRunnable = new Runnable()
    {
         public void run()
         {
                 try
                 {
                        FileCache fileCache=new FileCache(SystemSetActivity.this);
                        // Any failure during the clear is ignored, so the message below is always
                        // sent and the user always sees the completion toast.
                        fileCache.clear();
                 }
                 catch (Exception ex)
                 {
       
                 }
                 Message msg =  new Message();
    			 msg.what = CLEAR_OK;
    			 handler.sendMessage(msg);
         }
};
}
