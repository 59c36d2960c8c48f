/*
 * Hosts the four bottom tabs inside one ActivityGroup. A tab click goes through showContent, which
 * starts that tab's embedded activity under a fixed id through the LocalActivityManager, swaps its
 * decor view into llContent and restyles the buttons. fFocusButton records which tab is shown, so
 * Back first returns to the home tab and only asks to quit from there. On resume, a worker thread
 * fetches unread counts for a logged-in user, stores them through SnsUserInfoBLL and posts to
 * newhander, which refreshes the red dot on the main thread. A push extra (TSType, TSPath) opens
 * the matching content after the home tab is shown.
 */
package net.Renreren.BeautySPA;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

import net.Renreren.Cms.CmsListRowsActivity;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.Home.HomeActivity;
import net.Renreren.Message.Cls_Message;
import net.Renreren.Sns.SocietyHomeActivity;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.SnsUserMainActivity;

/**
 * 主框架：底部四个标签（首页、美妆圈、资讯、我的），标签页面嵌在中间区域
 */
public class AppHomeActivity extends ActivityGroup {

	private LinearLayout llContent;
	private Button btnHome, btnSns, btnCms, btnUser;
	private ImageView ivUserNotice;
	/**
	 * Id of the tab button now shown; it starts as home and is updated only by showContent.
	 */
	int fFocusButton = R.id.home_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_home_activity);

		llContent = (LinearLayout) findViewById(R.id.app_home_main);
		ivUserNotice = (ImageView) findViewById(R.id.user_have_notice);
		btnHome = (Button) findViewById(R.id.home_btn);
		btnSns = (Button) findViewById(R.id.sns_btn);
		btnCms = (Button) findViewById(R.id.cms_btn);
		btnUser = (Button) findViewById(R.id.user_btn);
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent(v.getId());
			}
		};
		btnHome.setOnClickListener(tabListener);
		btnSns.setOnClickListener(tabListener);
		btnCms.setOnClickListener(tabListener);
		btnUser.setOnClickListener(tabListener);

		showContent(R.id.home_btn);

		// 推送消息打开对应的内容
		String strType = "";
		String strPath = "";
		// getExtras() returns null when the activity was launched without extras; the catch then
		// leaves both strings empty, and no push content is opened.
		try {
			strType = getIntent().getExtras().getString("TSType");
			strPath = getIntent().getExtras().getString("TSPath");
		} catch (Exception e) {
		}
		if (strType != null && !strType.equals(""))
			Cls_Home_Post.ViewFormData(this, strType, strPath, strPath);
	}

	// 切换中间区域的页面
	private void showContent(int pButton) {
		fFocusButton = pButton;
		Intent nIntent = new Intent();
		String strId = "";
		switch (pButton) {
		case R.id.home_btn:
			nIntent.setClass(this, HomeActivity.class);
			strId = "TabHome";
			break;
		case R.id.sns_btn:
			nIntent.setClass(this, SocietyHomeActivity.class);
			strId = "TabSns";
			break;
		case R.id.cms_btn:
			nIntent.setClass(this, CmsListRowsActivity.class);
			nIntent.putExtra("keytype", "meirong");
			nIntent.putExtra("keyheader", "L-meirongluntu");
			strId = "TabCms";
			break;
		case R.id.user_btn:
			nIntent.setClass(this, SnsUserMainActivity.class);
			strId = "TabUser";
			break;
		}
		// Only one tab's view sits in llContent at a time; the old view is removed from the
		// container, but its activity is not finished.
		llContent.removeAllViews();
		// Each tab uses its own id, such as "TabCms", so the manager keeps the four embedded
		// activities apart.
		llContent.addView(getLocalActivityManager().startActivity(strId, nIntent).getDecorView(),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// For the four ids used here, exactly one button ends up selected: the one whose id equals
		// pButton.
		setButtonState(btnHome, pButton == R.id.home_btn);
		setButtonState(btnSns, pButton == R.id.sns_btn);
		setButtonState(btnCms, pButton == R.id.cms_btn);
		setButtonState(btnUser, pButton == R.id.user_btn);
		ShowUserNotice();
	}

	private void setButtonState(Button pButton, boolean pSelected) {
		pButton.setSelected(pSelected);
		pButton.setTextColor(getResources().getColor(
				pSelected ? R.color.abs_bottom_txt : R.color.abs_bottom_nosel_txt));
	}

	// 我的：有新通知时显示红点
	private void ShowUserNotice() {
		ivUserNotice.setVisibility(SnsUserInfoBLL.getUserNotice(this) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		ShowUserNotice();
		// The count is fetched on a separate thread, and its result reaches the view only through
		// newhander.
		if (SnsUserInfoBLL.VerifiUserIsLogin(this))
			new Thread(unreadRunnable).start();
	}

	// 未读数：私信 p 给聊天私信，通知 m 给回复通知，粉丝 f 给新好友通知
	private Runnable unreadRunnable = new Runnable() {
		public void run() {
			HashMap nMap = Cls_Message.GetUnreadMessageCount(String.valueOf(SnsUserInfoBLL.getUid(getApplication())));
			// A missing "p" is taken as a failed fetch, so the stored counts and the red dot stay
			// as they were.
			if (nMap.get("p") == null)
				return;
			int p = (Integer) nMap.get("p"), m = (Integer) nMap.get("m"), f = (Integer) nMap.get("f");
			SnsUserInfoBLL.SetM(getApplication(), p);
			SnsUserInfoBLL.SetP(getApplication(), m);
			SnsUserInfoBLL.SetF(getApplication(), f);
			// The total is the sum of the three counts, for example 2 + 0 + 1 = 3, and any
			// positive total turns the user's notice flag on.
			SnsUserInfoBLL.SetMTotal(getApplication(), p + m + f);
			SnsUserInfoBLL.GetUserObject(getApplication()).setUserNotice(p + m + f > 0);
			// The red dot is a view, so it is updated from the Handler, which was created on the
			// main thread with this activity, rather than from this worker thread.
			newhander.sendEmptyMessage(0);
		}
	};

	private Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			ShowUserNotice();
		}
	};

	// 返回键先交给本页处理，不让标签页面结束整个程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and the up events of Back are consumed so neither reaches the embedded tab
		// activity; the action runs once, on an up event that was not canceled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
				onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (fFocusButton != R.id.home_btn)
			showContent(R.id.home_btn);
		else
			showTips();
	}

	public void showTips() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), once the AlertDialog has built its own content,
		// so it replaces that content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.app_exit_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
}
