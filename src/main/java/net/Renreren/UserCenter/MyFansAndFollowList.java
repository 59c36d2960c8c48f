/*
 * Shows the follow list and the fans list under one pair of tab-style buttons. Each button
 * restyles both buttons and replaces the content of bodyView with a UserFollowListActivity run
 * through ActivityGroup's LocalActivityManager. The follow list (iTypeList 2) loads first. Network
 * status is checked only once, in onCreate. When offline, only the no-network panel and its tip
 * appear and no list is loaded, but the buttons are already wired and can still load a list.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;

@SuppressLint("HandlerLeak")
public class MyFansAndFollowList extends ActivityGroup {
	LinearLayout bodyView;
	Button back = null;
	LinearLayout lineBack = null;
	Button btnResDes = null;

	Button ivMyCreateButton = null;
	Button ivMyPostButton = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // The layout must provide llBottomView, both top buttons, btn_back, line_back and the
		 // rlIsNoNet panel with text_des and btnSumbit, all looked up below.
		 setContentView(R.layout.double_btn_group_activity);

		bodyView = (LinearLayout) findViewById(R.id.llBottomView);

		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyFansAndFollowList.this.finish();
			}
		});

		// Both the back button and its surrounding row close this activity.
		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyFansAndFollowList.this.finish();
			}
		});
		 // The buttons are wired before the network check, so they work in both the online and
		 // offline states.
		 TopButtonControl();
			// 判断当前网络状态
			if (!Cls_User_WebService.isNetworkConnected(this)) {
				IsNoNetShow();
			} else {
				IsNetShow();
				showFollowList();
			}
	}
	
	private void showFollowList() {
		// Clearing first keeps exactly one child list view inside bodyView.
		bodyView.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(getApplication(), UserFollowListActivity.class);
		// iTypeList 2 is used for the follow list and 1 for the fans list, matching the button
		// labels set in TopButtonControl.
		intent.putExtra("iTypeList", 2);
		intent.putExtra("Cellect", "True");
		// Each list uses its own id ("one" or "two") with the LocalActivityManager, and the
		// child's decor view is what gets embedded.
		View v = getLocalActivityManager().startActivity("one", intent)
				.getDecorView();
		bodyView.addView(v);
	}

	private void showFansList() {
		bodyView.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(getApplication(), UserFollowListActivity.class);
		intent.putExtra("iTypeList", 1);
		intent.putExtra("Cellect", "True");
		View v = getLocalActivityManager().startActivity("two", intent)
				.getDecorView();
		bodyView.addView(v);
	}
	private void TopButtonControl() {
		ivMyCreateButton = (Button)findViewById(R.id.ivMyCreateButton);
		ivMyCreateButton.setText("关注");
		ivMyCreateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected button gets the drawable without "_nor" and white text; the other
				// gets its "_nor" drawable and the abs_bottom_txt color.
				ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left);
				ivMyCreateButton.setTextColor(Color.WHITE);
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivMyPostButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
				showFollowList();
			}
		});
	
		ivMyPostButton = (Button)findViewById(R.id.ivMyPostButton);
		ivMyPostButton.setText("粉丝");
		ivMyPostButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left_nor);
				ivMyCreateButton.setTextColor(getResources().getColor(R.color.abs_bottom_txt));
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
				ivMyPostButton.setTextColor(Color.WHITE);
				showFansList();
			}
		});
	}
	private void IsNoNetShow() {
		try {
			final RelativeLayout nonet_show = ((RelativeLayout) findViewById(R.id.rlIsNoNet));
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);
			// getShowTip can throw FileNotFoundException; here the surrounding catch absorbs it,
			// and the panel then stays in its layout state.
			nonet_des_show.setText(XMLOperating.getShowTip(this));

			btnResDes = (Button) findViewById(R.id.btnSumbit);
			btnResDes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Refresh only reloads the tip text; it does not check the network again
						// or load a list.
						nonet_des_show.setText(XMLOperating
								.getShowTip(getApplication()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			nonet_show.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the no-network panel so the embedded list area is not covered.
	 */
	private void IsNetShow() {
		final RelativeLayout nonet_show = ((RelativeLayout) findViewById(R.id.rlIsNoNet));
		nonet_show.setVisibility(View.GONE);
	}
}
