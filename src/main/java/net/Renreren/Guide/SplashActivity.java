/*
 * Shows a splash screen while worker threads fetch home-page data into the local database, load a
 * server-configured launch image and link, and restore the signed-in user. onCreate starts this
 * work through GetUserData and init. Each worker thread reports back by posting message codes to
 * mHandler, which updates the tip text, shows the image, or opens the next screen after a
 * network-dependent delay. That next screen is the home screen, or the guide on first launch. The
 * first-launch flag lives in the "first_pref" preferences and is cleared when the guide path adds
 * the desktop shortcut.
 */
package net.Renreren.Guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.MemoryCache;
import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.Cls_Cms_Post;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity {

	/**
	 * Event name passed to MobclickAgent when the activity is created, and again as the page end
	 * in onPause.
	 */
	private final String mPageName = "AppSplashActivity";
	ImageView imageBitmap;
	TextView txtTip;
	private static final long SPLASH_DELAY_MILLIS = 1000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	String strImageUrl = "";
	String strWebUrl = "";
	/**
	 * Milliseconds added to SPLASH_DELAY_MILLIS before leaving the splash. It is written both by
	 * startHomePage, from the network type, and by getStartAppAD, from the server's "time" field.
	 */
	long intPassTime = 3000;
	/**
	 * Read from preferences in init before startHomePage runs; true selects the guide path.
	 */
	boolean isFirstIn = false;
	User fUser = null;
	MemoryCache memoryCache = new MemoryCache();
	private ImageLoader imageLoader;

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				txtTip.setText("未找到网络连接。");
				break;
			case 2002:
				txtTip.setText("网络连接正常，请稍后。");
				break;
			case 2003:
				txtTip.setText("使用Wifi，开始加载数据。");
				break;
			case 2004:
				txtTip.setText("使用3G网络，开始加载数据。");
				break;
			case 2005:
				txtTip.setText("使用2G网络，可能较慢请稍后。");
				break;
			case 2006:
				txtTip.setText("数据加载完毕，正在启动。");
				break;
			case 2007:
				txtTip.setText("数据加载失败，正在重试。");
				break;
			case 2008:
				txtTip.setText("数据加载失败，请检查网络。");
				break;
			case 2009:
				txtTip.setText("美肤，我们用心为您服务。");
				break;
			case 10:
				// Stays empty when getStartAppAD failed or got a code other than 1, and then no
				// image is loaded.
				if (!strImageUrl.equals("")) {
					// Placeholder shown while loading; the loader settings are set just before
					// each display call.
					imageLoader.stub_id = R.drawable.home_page;
					imageLoader.REQUIRED_SIZE = 200;
					imageLoader.DisplayImage(strImageUrl, imageBitmap);
				}
				break;
			case GO_HOME: {
				goHome();
				break;
			}
			case GO_GUIDE: {
				// addShortcut also writes isFirstIn=false, so later launches take the home path.
				addShortcut();
				goGuide();
				break;
			}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_splash);

		// Created before init starts the threads, because message 10 from loadimage uses it.
		imageLoader = new ImageLoader(getApplication());

		// Views are looked up before any worker thread can post to mHandler, which writes txtTip.
		imageBitmap = (ImageView) findViewById(R.id.imageLoad);
		txtTip = (TextView) findViewById(R.id.one_line);

		try {
			// Starts the user restore asynchronously. Exceptions here and in the config update are
			// swallowed, so the splash still proceeds.
			GetUserData();

			MobclickAgent.updateOnlineConfig(this);
		} catch (Exception ex) {
		}

		MobclickAgent.onEvent(this, mPageName);
		MobclickAgent.onEventBegin(this, mPageName);

		init();

		imageBitmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// strWebUrl is only non-empty after getStartAppAD parsed a code 1 reply; until
					// then a tap does nothing.
					if (!strWebUrl.equals("")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(strWebUrl);
						intent.setData(content_url);
						startActivity(intent);
					}

				} catch (Exception e) {
				}

			}
		});

		String strFirstMarket = "";
		ImageView imgaeFirstShow = (ImageView) findViewById(R.id.first_image_show);

		if (strFirstMarket.equals("百度")) {
			imgaeFirstShow.setVisibility(View.VISIBLE);
			imgaeFirstShow.setBackgroundResource(R.drawable.meifu_first_baidu);
		} else if (strFirstMarket.equals("360")) {
			imgaeFirstShow.setVisibility(View.VISIBLE);
			imgaeFirstShow.setBackgroundResource(R.drawable.meifu_first_360);
		} else if (strFirstMarket.equals("应用宝")) {
			imgaeFirstShow.setVisibility(View.VISIBLE);
			imgaeFirstShow.setBackgroundResource(R.drawable.meifu_first_yyb);
		} else if (strFirstMarket.equals("小米")) {
			imgaeFirstShow.setVisibility(View.VISIBLE);
			imgaeFirstShow.setBackgroundResource(R.drawable.meifu_first_xm);
		} else if (strFirstMarket.equals("华为")) {
			imgaeFirstShow.setVisibility(View.VISIBLE);
			imgaeFirstShow.setBackgroundResource(R.drawable.meifu_first_hw);
		}

		// 初始化TaeSDK
		try {
			initTaeSDK();
		} catch (Exception e) {
		}

	}

	// 初始化SDK
	public void initTaeSDK() {
		// Initialisation finishes in the background, and both callbacks ignore the outcome.
		TaeSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
			}

		});
	}

	private void init() {
		// 读取SharedPreferences中需要的数据
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		// Three independent threads handle home data, the launch image and the timed navigation;
		// none waits for the others.
		Thread thread = new Thread(accRunnable);
		thread.start();

		Thread thread2 = new Thread(loadimage);
		thread2.start();

		Thread threadStartHome = new Thread(startHomePage);
		threadStartHome.start();
	}

	private Runnable accRunnable = new Runnable() {
		public void run() {
			try {

				String pJsonData = Cls_Home_Post
						.GetHomeAdData(String.valueOf(SnsUserInfoBLL
								.getUid(getApplication())));

				// Responses of 60 characters or fewer count as failed. For example, a 40-character
				// reply posts 2007 instead of being stored.
				if (!pJsonData.equals("") && pJsonData.length() > 60) {
					// 把HomeData数据写入数据库
					setDataToDb(pJsonData);

					mHandler.sendEmptyMessage(2006);
				} else {
					mHandler.sendEmptyMessage(2007);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2008);
			}
		}
	};

	private Runnable loadimage = new Runnable() {
		public void run() {
			try {
				getStartAppAD();
			} catch (Exception ex) {

			} finally {
				// Posted in finally so message 10 arrives even when the fetch throws; the handler
				// then checks strImageUrl itself.
				mHandler.sendEmptyMessage(10);
			}
		}
	};

	private Runnable startHomePage = new Runnable() {
		public void run() {
			try {
				// 根据网络状况设置停留时间
				boolean isNetworkConnected = Cls_User_WebService
						.isNetworkConnected(SplashActivity.this);

				// Offline, the wait shrinks to 10 ms, so the total delay is 10+1000 = 1010 ms.
				// Wifi gives 3000+1000 = 4000 ms, and other networks give 4000+1000 = 5000 ms.
				if (isNetworkConnected == false) {// 未联网
					intPassTime = 10;
				} else {
					if (Cls_User_WebService
							.isWifyConnected(SplashActivity.this)) {// wifi
						intPassTime = 3000;
					} else {// 非wifi
						intPassTime = 4000;
					}
				}

				// Only the returning-user path posts the 2009 greeting; each path schedules one
				// navigation message.
				if (isFirstIn == false) {
					mHandler.sendEmptyMessage(2009);
					mHandler.sendEmptyMessageDelayed(GO_HOME, intPassTime
							+ SPLASH_DELAY_MILLIS);
				} else {
					mHandler.sendEmptyMessageDelayed(GO_GUIDE, intPassTime
							+ SPLASH_DELAY_MILLIS);
				}

			} catch (Exception ex) {

			}
		}
	};

	// 取得启动封面,停留时间
	private void getStartAppAD() {
		try {
			String pJsonData = Cls_Cms_Post
					.loadFromUrl("https://www.beauty-guide.example/AppInterface/home/kaipin.aspx");
			// Expects JSON with code 1 and a data object holding pic, path and time. A parse error
			// stops the assignments, but fields set before the error keep their new values.
			if (!pJsonData.equals("")) {
				JSONObject jsonObject = new JSONObject(pJsonData);
				if (jsonObject.getInt("code") == 1) {
					JSONObject jobj = jsonObject.getJSONObject("data");
					strImageUrl = jobj.getString("pic");
					strWebUrl = jobj.getString("path");
					intPassTime = jobj.getLong("time");

				}
			}
		} catch (Exception e) {
		}
	}

	// 把HomeData数据写入数据库
	private void setDataToDb(String pXml) {
		// Stored under the key "HomeData".
		DataBaseBLL.AddInfomationData(this, "HomeData", pXml);
	}

	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, AppHomeActivity.class);

		String strType = "";
		String strPath = "";
		try {
			// getExtras is null when the activity was launched without extras. The resulting
			// exception is caught, and empty strings are forwarded.
			strType = getIntent().getExtras().getString("TSType");
			strPath = getIntent().getExtras().getString("TSPath");
		} catch (Exception e) {
		}

		intent.putExtra("TSType", strType);
		intent.putExtra("TSPath", strPath);

		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the home screen does not
		// return here.
		SplashActivity.this.finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		SplashActivity.this.finish();
	}

	/* 用于第三方登陆/////////////////////////// */
	private Runnable accRunnableGetUser = new Runnable() {
		public void run() {
			try {
				// fUser was loaded from storage by GetUserData. Null means no stored user, so the
				// social accounts in mUser are used instead.
				if (fUser == null) {
					if (null != mUser && mUser.mAccounts != null
							&& mUser.mAccounts.size() > 0) {
						boolean isAccect = false;
						// No stored user: the account's details go into a new one.
						fUser = new User();
						// Each account overwrites fUser's fields and is checked by ThirdVerify.
						// The first one answered with code "1" replaces fUser with the server's
						// user and ends the loop.
						for (int acI = 0; acI < mUser.mAccounts.size(); acI++) {
							SnsAccount ac = mUser.mAccounts.get(acI);
							fUser.setUserName(ac.getUsid());
							fUser.setSource(ac.getPlatform());
							fUser.setAvatar(ac.getAccountIconUrl());
							fUser.setIdentification(ac.getUsid());
							fUser.setDoOauth(true);

							HashMap nMap = Cls_User_Post
									.ThirdVerify(ac.getPlatform(), ac.getUsid());
							if (nMap.get("code").toString().equals("1")) {
								isAccect = true;
								fUser = (User) nMap.get("data");
								break;
							}

						}

						// No account was verified, so fUser is refilled from the first account,
						// with its nickname and a default age of 25.
						if (isAccect == false) {
							SnsAccount ac = mUser.mAccounts.get(0);
							fUser.setUserName(ac.getUsid());
							fUser.setSource(ac.getPlatform());
							fUser.setAvatar(ac.getAccountIconUrl());
							fUser.setIdentification(ac.getUsid());
							fUser.setDoOauth(true);
							fUser.setNickName(ac.getUserName());
							fUser.setAge(25);
						}
					}
				} else {
					// A stored user is refreshed from the server by uid. On any other code the
					// stored object is kept.
					HashMap nMap = Cls_User_Post.GetUserInfo(
							String.valueOf(fUser.getUid()),
							String.valueOf(fUser.getUid()),
							SnsUserInfoBLL.getDeviceToken(getApplication()));

					if (nMap.get("code").toString().equals("1")) {
						fUser = (User) nMap.get("data");
					}
				}

			} catch (Exception ex) {

			} finally {
				// Runs even after an exception and passes fUser, possibly null, to SetUserObject.
				// It then rereads the stored object, so the notice check uses what storage
				// returns.
				SnsUserInfoBLL.SetUserObject(getApplication(), fUser);
				try {

					fUser = SnsUserInfoBLL.GetUserObject(getApplication());

					if (fUser != null) {
						String strNCount = Cls_User_Post
								.GetNoticeCount(fUser.getUid());
						// A count above zero sets the notice flag; a non-numeric count throws and
						// is ignored.
						if (Integer.parseInt(strNCount) > 0) {
							fUser.setUserNotice(true);
						}
					}
				} catch (Exception ex) {

				}

				newhander.sendEmptyMessage(0);
			}
		}
	};

	UMSocialService mController;
	private SocializeUser mUser;

	private void GetUserData() {
		try {
			// 是否处于登录状态
			// 若处于登录状态，则不需要以FetchUserListener方法进行登录验证
			boolean isLoginThird = DataBaseBLL.GetUserInfo(getApplication());
			// Logged-in users skip the social fetch and restore directly. Otherwise,
			// accRunnableGetUser starts only once onComplete delivers mUser.
			if (isLoginThird == true) {
				fUser = SnsUserInfoBLL.GetUserObject(getApplication());

				Thread thread = new Thread(accRunnableGetUser);
				thread.start();
			} else {
				fUser = SnsUserInfoBLL.GetUserObject(getApplication());
				mController = UMServiceFactory
						.getUMSocialService("net.Renreren.BeautySPA");

				mController.getUserInfo(getApplication(),
						new SocializeListeners.FetchUserListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(int status,
									SocializeUser user) {
								mUser = user;

								Thread thread = new Thread(accRunnableGetUser);
								thread.start();
							}
						});
			}
		} catch (Exception eex) {

		}
	}

	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};

	// 添加桌面快捷方式
	private void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// The false value asks the launcher not to add a second copy.
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// The shortcut reopens this splash activity.
		Intent shortcutIntent = new Intent(this, net.Renreren.Guide.SplashActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// 快捷方式的图标
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		sendBroadcast(shortcut);// 发送广播

		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// commit writes synchronously, so the flag is saved before goGuide finishes the activity.
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	/**
	 * Resume and pause are forwarded to both analytics agents so session time is tracked per
	 * activity.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

}
