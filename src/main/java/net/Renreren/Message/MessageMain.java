/*
 * Hosts three tabs in one screen, each run as an embedded activity whose decor view is placed in
 * llContent. Two tabs are notice lists (Discussion with AppId "1", Follower with AppId "0"), and
 * the third is the private-message session list. fFocusButton holds the current tab and fIsRead
 * the read filter ("2" unread, "1" read). Click handlers change those two fields and call
 * showContent, which rebuilds the area from them. A popup menu and two read/unread buttons set
 * fIsRead, and a dialog marks every notice of the current tab as read through Cls_User_Post and
 * then reloads.
 */
package net.Renreren.Message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.Cls_User_Post;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserNoticeListActivity;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class MessageMain extends ActivityGroup {

	private LinearLayout llContent;
	private Button ivBtnFollower;// 下面三个按钮
	private Button ivBtnDiscussion;
	private Button ivBtnLetter;
	Button btnRead;
	Button btnUnRead;
	TextView txtReadMenu;
	Button ibClearNoticeBtn;
	private Button back = null;
	// Starts as Follower, but the performClick on Discussion in onCreate overwrites it before any
	// content is shown.
	int fFocusButton = R.id.ivBtnFollower;
	private PopupWindow pwMyPopWindow;
	// Sent as the "Status" extra to the notice lists; "2" matches the unread label and "1" the
	// read label set in the popup handlers.
	String fIsRead = "2";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_message_main);
		llContent = (LinearLayout) findViewById(R.id.llContent);

		ivBtnFollower = (Button) findViewById(R.id.ivBtnFollower);
		ivBtnFollower.setOnClickListener(new btnOnClickListener());
		ivBtnDiscussion = (Button) findViewById(R.id.ivBtnDiscussion);
		ivBtnDiscussion.setOnClickListener(new btnOnClickListener());
		ivBtnLetter = (Button) findViewById(R.id.ivBtnLetter);
		ivBtnLetter.setOnClickListener(new btnOnClickListener());

		btnRead = (Button) findViewById(R.id.btnRead);
		btnRead.setOnClickListener(new btnOnClickListener());
		btnUnRead = (Button) findViewById(R.id.btnUnRead);
		btnUnRead.setOnClickListener(new btnOnClickListener());
		txtReadMenu = (TextView) findViewById(R.id.txtReadMenu);
		txtReadMenu.setOnClickListener(new btnOnClickListener());
		ibClearNoticeBtn = (Button)findViewById(R.id.ibClearNoticeBtn);
		ibClearNoticeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MessageMain.this);
				builder.setMessage("确定把全部通知设为已读？");
				builder.setTitle("警告");
				builder.setIcon(R.drawable.user_icon);
				builder.setTitle("友情提示");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try{
							String pAppID = "";
							// Maps the focused tab to the same app ids showContent sends:
							// Discussion "1", Follower "0". On Letter the handler returns without
							// a call, and the clear button is hidden on that tab.
							switch(fFocusButton){
							case R.id.ivBtnDiscussion:
								pAppID = "1";
								break;
							case R.id.ivBtnFollower:
								pAppID = "0";
								break;
							case R.id.ivBtnLetter:
								return;
							}
							// Reloads through showContent only after SetAllNoticeOk returns; any
							// exception from either is printed and shown as a toast.
							Cls_User_Post.SetAllNoticeOk(String.valueOf(SnsUserInfoBLL.getUid(getApplication())),pAppID);
							showContent();
							Toast.makeText(MessageMain.this, "全部设为已读！", Toast.LENGTH_SHORT).show();
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(MessageMain.this, e.toString(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

				builder.create().show();
			}
		});
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageMain.this.finish();
			}
		});

		// The popup must exist before the read menu can be tapped. performClick then runs the
		// Discussion branch of btnOnClickListener, which sets fFocusButton and shows the first
		// content.
		iniPopupWindow();
		ivBtnDiscussion.performClick();
	}

	private void iniPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater.inflate(
				R.layout.chat_message_main_readstatus, null);

		pwMyPopWindow = new PopupWindow(layout);
		TextView tvUnRead = (TextView) layout.findViewById(R.id.tvUnRead);
		TextView tvRead = (TextView) layout.findViewById(R.id.tvRead);
		tvUnRead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each choice updates the label and filter, dismisses the popup and reloads the
				// current tab so the list uses the new Status.
				txtReadMenu.setText("未读▽");
				fIsRead = "2";
				pwMyPopWindow.dismiss();
				showContent();
			}
		});
		tvRead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtReadMenu.setText("已读▽");
				fIsRead = "1";
				pwMyPopWindow.dismiss();
				showContent();
			}
		});

		// Sizes are in pixels, fixed regardless of screen density.
		pwMyPopWindow.setWidth(180);
		pwMyPopWindow.setHeight(200);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_popupwindow));
		// With a background drawable set, touches outside the popup dismiss it.
		pwMyPopWindow.setOutsideTouchable(true);

	}

	// 设置中间大区域
	private void showContent() {
		// 采用动画效果的跳转
		TranslateAnimation animation = new TranslateAnimation(
				llContent.getWidth(), 0, 0, 0);
		// Slides in from the right by the container's width over 1000 ms. During onCreate the
		// layout is not yet measured, so the width is 0 and the first display does not move.
		animation.setDuration(1000);
		animation.setRepeatCount(0);

		animation.setRepeatMode(Animation.REVERSE);
		// The old tab's view is removed before the new one is added, so llContent holds one child
		// at a time.
		llContent.removeAllViews();
		Intent nIntent = new Intent();
		switch (fFocusButton) {
		case R.id.ivBtnDiscussion:
			nIntent.setClass(MessageMain.this, UserNoticeListActivity.class);
			nIntent.putExtra("AppId", "1");
			nIntent.putExtra("Status", fIsRead);
			// The ids "Discussion", "Letter" and "Follower" key the embedded activities in the
			// local activity manager. Intent matching ignores extras, so without
			// FLAG_ACTIVITY_CLEAR_TOP a running list could be handed back with its old Status.
			llContent.addView(getLocalActivityManager().startActivity(
					"Discussion", 
					nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;

		case R.id.ivBtnLetter:
			nIntent.setClass(MessageMain.this, MessageSessionList.class);
			llContent.addView(getLocalActivityManager().startActivity(
					"Letter", 
					nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;

		case R.id.ivBtnFollower:
			nIntent.setClass(MessageMain.this, UserNoticeListActivity.class);
			nIntent.putExtra("AppId", "0");
			nIntent.putExtra("Status", fIsRead);
			llContent.addView(getLocalActivityManager().startActivity(
					"Follower", 
					nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;
		}
		llContent.startAnimation(animation);
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in pairs so the analytics session for this
		// screen is timed.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// One instance is attached to each clickable view. onClick updates the tab styling or filter
	// state by view id, then reloads the content unless the read menu was tapped.
	class btnOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Boolean nRefresh = true;
			switch (v.getId()) {
			case R.id.txtReadMenu:
				// Only toggles the popup, so no reload; on the Letter tab tapping the menu does
				// nothing.
				nRefresh = false;
				if (fFocusButton != R.id.ivBtnLetter) {
					// Keeps the first two characters and swaps the arrow, for example "未读▽"
					// becomes "未读△".
					txtReadMenu.setText(txtReadMenu.getText().subSequence(0, 2)
							+ "△");
					if (pwMyPopWindow.isShowing())
						pwMyPopWindow.dismiss();
					else
						pwMyPopWindow.showAsDropDown(v);
				}
				break;
			case R.id.btnUnRead:
				btnRead.setBackgroundResource(R.drawable.sns_top_right_nor);
				btnRead.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				btnUnRead.setBackgroundResource(R.drawable.sns_top_left);
				btnUnRead.setTextColor(Color.WHITE);
				fIsRead = "2";
				break;
			case R.id.btnRead:
				btnRead.setBackgroundResource(R.drawable.sns_top_right);
				btnRead.setTextColor(Color.WHITE);
				btnUnRead.setBackgroundResource(R.drawable.sns_top_left_nor);
				btnUnRead.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				fIsRead = "1";
				break;
			case R.id.ivBtnDiscussion:
				// The Letter tab set the menu to "全    部", so its label is restored here; fIsRead
				// keeps its earlier value.
				if (fFocusButton == R.id.ivBtnLetter) {
					txtReadMenu.setText("未读△");
				}
				ivBtnDiscussion.setBackgroundResource(R.drawable.sns_top_left);
				ivBtnDiscussion.setTextColor(Color.WHITE);
				ivBtnFollower.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivBtnFollower.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				ivBtnLetter.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivBtnLetter.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				// Must be set before showContent runs at the end of onClick, since showContent
				// picks the embedded activity from it.
				fFocusButton = R.id.ivBtnDiscussion;
				ibClearNoticeBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.ivBtnLetter:
				ivBtnLetter.setBackgroundResource(R.drawable.sns_top_left);
				ivBtnLetter.setTextColor(Color.WHITE);
				ivBtnFollower.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivBtnFollower.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				ivBtnDiscussion.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivBtnDiscussion.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				fFocusButton = R.id.ivBtnLetter;
				// The clear-all dialog sends nothing on Letter, so the button is hidden here and
				// shown again on the notice tabs.
				ibClearNoticeBtn.setVisibility(Button.INVISIBLE);
				txtReadMenu.setText("全    部");
				break;
			case R.id.ivBtnFollower:
				if (fFocusButton == R.id.ivBtnLetter) {
					txtReadMenu.setText("未读△");
				}
				ivBtnFollower
						.setBackgroundResource(R.drawable.sns_top_left);
				ivBtnFollower.setTextColor(Color.WHITE);
				ivBtnDiscussion
						.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivBtnDiscussion.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				ivBtnLetter.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivBtnLetter.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				fFocusButton = R.id.ivBtnFollower;
				ibClearNoticeBtn.setVisibility(View.VISIBLE);
				break;
			}
			if (nRefresh) {
				showContent();
			}
		}
	}
}
