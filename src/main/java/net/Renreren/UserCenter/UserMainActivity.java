/*
 * Signs a user in or registers them with an email (or QQ number) and password, or signs in through
 * an already authorized QZone or Sina account fetched from the Umeng social service. Button taps
 * fill shared fields (fEmail, fPassWord, fIsRegedit, fMedia, fAccount) on the UI thread, then
 * start a worker Runnable that calls Cls_User_Post and posts a result code to newhander, which
 * runs back on the UI thread. A successful result stores the User via SnsUserInfoBLL and finishes
 * with result 101. An unbound third-party account is stored as a temporary User and handed to
 * UserRegisterInputActivity.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.VerifyDataBLL;
import net.Renreren.BeautySPA.R;

/**
 * 登录/注册界面。登录或注册成功后保存用户并返回101；
 * 第三方账号未绑定时转到UserRegisterInputActivity完善资料(返回100即为注册成功)。
 */
@SuppressLint("HandlerLeak")
public class UserMainActivity extends Activity implements View.OnClickListener {
	EditText txtEmail;
	EditText txtPassword;
	String fEmail = "";
	String fPassWord = "";
	Boolean fIsRegedit = false;
	MyProgressDialog myProgressDialog;
	/**
	 * 友盟
	 */
	UMSocialService mController;
	/**
	 * Platform chosen by the last social icon tap; getThirdUser compares each account's platform
	 * with its toString, ignoring case.
	 */
	SHARE_MEDIA fMedia = SHARE_MEDIA.QZONE;
	/**
	 * Account matched by getThirdUser; it must be set before thirdRunnable starts, because that
	 * Runnable reads it on the worker thread.
	 */
	SnsAccount fAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_main_list);
		myProgressDialog = new MyProgressDialog(this);
		mController = UMServiceFactory.getUMSocialService("net.Renreren.BeautySPA");
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		// Each listed view uses this activity as its click listener; line_back and backbutton
		// reach the default branch and finish.
		int[] nIds = { R.id.line_back, R.id.backbutton, R.id.btnUserLogin, R.id.btnUserRegedit, R.id.qzoneImage, R.id.sinaImage };
		for (int nId : nIds) {
			findViewById(nId).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUserLogin:
		case R.id.btnUserRegedit:
			fEmail = txtEmail.getText().toString().trim();
			// The password is taken untrimmed, so spaces are sent as typed, while the email is
			// trimmed.
			fPassWord = txtPassword.getText().toString();
			if (fEmail.equals("")) {
				Toast.makeText(this, "请输入邮箱或QQ号", Toast.LENGTH_SHORT).show();
			} else if (fPassWord.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// 与第三方注册相同：QQ号按QQ邮箱处理
				if (!VerifyDataBLL.isEmail(fEmail)) {
					fEmail = fEmail + "@qq.com";
				}
				// Set before the thread starts, so loginRunnable picks RegeditUser or LoginUser
				// and the handler later picks the matching success text.
				fIsRegedit = v.getId() == R.id.btnUserRegedit;
				myProgressDialog.initDialog();
				new Thread(loginRunnable).start();
			}
			break;
		case R.id.qzoneImage:
			fMedia = SHARE_MEDIA.QZONE;
			getThirdUser();
			break;
		case R.id.sinaImage:
			fMedia = SHARE_MEDIA.SINA;
			getThirdUser();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 取友盟已授权的账号，有该平台的账号才去验证
	 */
	private void getThirdUser() {
		mController.getUserInfo(this, new SocializeListeners.FetchUserListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeUser user) {
				if (user != null) {
					for (SnsAccount ac : user.mAccounts) {
						if (ac.getPlatform().equalsIgnoreCase(fMedia.toString())) {
							fAccount = ac;
							// Cleared so that a successful third-party sign-in shows the login
							// text, not the registration text, in newhander.
							fIsRegedit = false;
							myProgressDialog.initDialog();
							new Thread(thirdRunnable).start();
							return;
						}
					}
				}
				// Reached when user is null or when no account's platform matches fMedia.
				Toast.makeText(UserMainActivity.this, "未取得第三方账号授权，请使用邮箱登录", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// what: 1 成功, 0 服务器拒绝(msg), 2 异常, 3 第三方账号需完善资料
	private Runnable loginRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				HashMap nMap = fIsRegedit ? Cls_User_Post.RegeditUser(fEmail, fPassWord) : Cls_User_Post.LoginUser(fEmail, fPassWord);
				// Only code "1" counts as success; a missing "code" key throws inside the try and
				// ends as what 2.
				if (nMap.get("code").toString().equals("1")) {
					SnsUserInfoBLL.SetUserObject(UserMainActivity.this, (User) nMap.get("data"));
					nMsg.what = 1;
				} else {
					nMsg.what = 0;
					nMsg.obj = nMap.get("msg");
				}
			} catch (Exception e) {
				nMsg.what = 2;
			}
			newhander.sendMessage(nMsg);
		}
	};

	private Runnable thirdRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				HashMap nMap = Cls_User_Post.ThirdVerify(fAccount.getPlatform(), fAccount.getUsid());
				// Any code other than "1" is treated as an account not yet bound, and the server
				// msg is not shown.
				if (nMap.get("code").toString().equals("1")) {
					SnsUserInfoBLL.SetUserObject(UserMainActivity.this, (User) nMap.get("data"));
					nMsg.what = 1;
				} else {
					// 未绑定：暂存第三方资料，由UserRegisterInputActivity完成注册
					User nUser = new User();
					nUser.setUserName(fAccount.getUsid());
					nUser.setSource(fAccount.getPlatform());
					nUser.setAvatar(fAccount.getAccountIconUrl());
					nUser.setIdentification(fAccount.getUsid());
					nUser.setDoOauth(true);
					nUser.setNickName(fAccount.getUserName());
					// Username and identification both take the platform usid; doOauth marks the
					// stored user as coming from a third-party account.
					SnsUserInfoBLL.SetUserObject(UserMainActivity.this, nUser);
					nMsg.what = 3;
				}
			} catch (Exception e) {
				nMsg.what = 2;
			}
			newhander.sendMessage(nMsg);
		}
	};

	/**
	 * Created while the activity is built on the main thread, so it binds to the main Looper and
	 * handleMessage can touch views and dialogs.
	 */
	public Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myProgressDialog.colseDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(UserMainActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(UserMainActivity.this, fIsRegedit ? "注册成功，欢迎您成为美肤的成员。" : "登录成功", Toast.LENGTH_SHORT).show();
				setResult(101);
				finish();
				break;
			case 2:
				Toast.makeText(UserMainActivity.this, "登录失败，请检查网络或稍后再试。", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				startActivityForResult(new Intent(UserMainActivity.this, UserRegisterInputActivity.class), 100);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100: 第三方注册完成；0: 已取消授权，留在本界面重新选择
		if (requestCode == 100 && resultCode == 100) {
			// Passes the completed third-party registration up as the same 101 that a direct login
			// returns.
			setResult(101);
			finish();
		}
	}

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
}
