/*
 * Shows another user's profile (intro, contact, shop link, address, follow and fan counts) for the
 * "UserId" extra. onCreate sets up a progress dialog, binds the views and tap targets, then starts
 * a thread that fetches the user through Cls_User_Post.GetUserInfo. The thread always posts
 * message 3 to newhander. On the main thread, the handler either fills the views through Init or
 * shows a toast and finishes, and in both cases then closes the dialog. fUser is replaced by the
 * thread and read by the handler and the click listeners. Init makes two more Cls_User_Post calls
 * for the follow and fan totals.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.R;
import net.Renreren.Cms.webViewActivityNoDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SnsOtherUserBottomPage extends Activity {
	MyProgressDialog myProgressDialog;
	User fUser = null;
	Long fUserId = 0l;
	TextView text_follow = null; // 关注
	TextView text_fans = null; // 粉丝
	TextView text_qqWx = null; // qq和微信
	TextView text_buyAdd = null; // 淘宝店地址
	TextView text_add = null; // 地区
	TextView text_des = null; // 个性签名

	String strTaobaoUrl = "";

	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_user_main_other_user_bottom);

		fUser = new User();
		try {
			// The extra is read as a String and handed to User.setUid; a missing extras bundle
			// throws and is ignored, so fUser keeps whatever uid a new User has.
			fUser.setUid(this.getIntent().getExtras().getString("UserId"));
			fUserId = fUser.getUid();
		} catch (Exception e) {

		}
		myProgressDialog = new MyProgressDialog(this);
		// The dialog is set up before the fetch starts; only the handler's case 3 closes it.
		myProgressDialog.initDialog();
		RegeditControl();
		RelativeLayout relfollow = (RelativeLayout) this
				.findViewById(R.id.rel_user_gz);
		relfollow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), UserFollowListActivity.class);
				intent.putExtra("iTypeList", 2);
				// fUser.getUid() is read at tap time, so after the fetch it is the id of the
				// fetched user.
				intent.putExtra("UserId", fUser.getUid());
				startActivity(intent);
			}
		});

		RelativeLayout relfans = (RelativeLayout) this
				.findViewById(R.id.rel_user_fans);
		relfans.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), UserFollowListActivity.class);
				intent.putExtra("iTypeList", 1);
				intent.putExtra("UserId", fUser.getUid());
				startActivity(intent);
			}
		});

		// 添加购买链接
		RelativeLayout llbuyurl = (RelativeLayout) this
				.findViewById(R.id.rel_user_wd);
		llbuyurl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Taps do nothing until Init has extracted a URL into strTaobaoUrl.
					if (!strTaobaoUrl.equals("")) {
						MobclickAgent.onEvent(getApplication(),
								"User2");

						// 根据这个URL 启动新界面
						Intent mintent = new Intent(getApplication(),
								webViewActivityNoDialog.class).setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK);
						mintent.putExtra(
								"com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl",
								strTaobaoUrl);
						// Combined with FLAG_ACTIVITY_NEW_TASK set above, CLEAR_TOP removes
						// activities above an existing instance of the target in its task.
						mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mintent);
					}
				} catch (Exception e) {
				}
			}
		});

		// The fetch runs off the main thread; its result reaches the views only through newhander.
		Thread thread = new Thread(getUserInfoRunnable);
		thread.start();

	}

	private void RegeditControl() {
		text_des = (TextView) findViewById(R.id.other_user_jianjie); // 简介
		text_qqWx = (TextView) findViewById(R.id.other_user_wx); // qq和微信
		text_buyAdd = (TextView) findViewById(R.id.other_user_wd); // 淘宝店地址
		text_add = (TextView) findViewById(R.id.other_user_dq); // 地区
		text_follow = (TextView) findViewById(R.id.other_user_gz); // 关注
		text_fans = (TextView) findViewById(R.id.other_user_fans); // 粉丝

	}

	private void Init() {
		text_des.setText(fUser.getIntroduction());
		text_qqWx.setText(fUser.getContact());

		try {
			if (!fUser.getUserBuyUrl().equals("")) {
				String[] spStr = fUser.getUserBuyUrl().split("http://");
				if (spStr.length > 1) {
					text_buyAdd.setText(spStr[0]);
					strTaobaoUrl = "http://"+spStr[1];
				}
			}
		} catch (Exception err) {

		}
		text_add.setText(fUser.getAddress());
		// 获取关注数和粉丝数
		String strFollowVar = GetJsonFollowData(Cls_User_Post
				.GetFollowUserList(String.valueOf(fUser.getUid()), "1"),
				"TotalRecords");
		String strFansVar = GetJsonFollowData(Cls_User_Post.ListFollowers(
				String.valueOf(fUser.getUid()), "1"), "TotalRecords");

		text_fans.setText(strFansVar);
		text_follow.setText(strFollowVar);

	}

	/**
	 * Returns the named field as a string only when "code" is 1; any other code, or malformed
	 * JSON, gives "".
	 */
	private String GetJsonFollowData(String strJson, String varS) {
		String reValue = "";
		try {
			JSONObject nJsonObject = new JSONObject(strJson);
			if (nJsonObject.getInt("code") == 1) {
				reValue = nJsonObject.getString(varS);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reValue;
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent session tracking relies on the onResume and onPause calls being paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private Runnable getUserInfoRunnable = new Runnable() {
		public void run() {
			try {
				HashMap nMap = Cls_User_Post.GetUserInfo(
						String.valueOf(fUser.getUid()),
						String.valueOf(SnsUserInfoBLL
								.getUid(getApplication())), SnsUserInfoBLL
								.getDeviceToken(getApplication()));
				// Only code "1" accepts the returned data. Anything else replaces fUser with a
				// fresh User, which the handler then tests with getUid() > 0.
				if (nMap.get("code").toString().equals("1")) {
					fUser = (User) nMap.get("data");
				} else {
					fUser = new User();
				}
			} catch (Exception e) {
			} finally {
				// Sending from finally means the handler runs, and the dialog can close, even when
				// the fetch throws.
				newhander.sendEmptyMessage(3);
			}
		}

	};

	@SuppressLint("HandlerLeak")
	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 3:
					// A non-positive uid is treated as a missing or deleted account: a toast is
					// shown and the page finishes.
					if (fUser.getUid() > 0) {
						Init();
					} else {
						Toast.makeText(SnsOtherUserBottomPage.this,
								"您查询的账户不存在或已经被删除。", Toast.LENGTH_LONG)
								.show();
						SnsOtherUserBottomPage.this.finish();
					}

					// Closing here covers both branches, because the dialog is closed after Init
					// or after finish.
					myProgressDialog.colseDialog();
					break;
				}
			} catch (Exception e) {
			}

		}
	};

}
