/*
 * Shows two ranking lists under a pair of top tab buttons by embedding another activity's window
 * in its body area instead of opening a new screen. onCreate wires both back controls to finish,
 * sets up the tabs, then checks connectivity once. Offline it shows the no-network panel and loads
 * no list; online it hides that panel and embeds the 达人榜 list. Each tab click restyles both
 * buttons and swaps in UserFollowListActivity, started with list type 0 or 3 under the local ids
 * "one" and "two".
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
public class UserCelebrityAndUserNewList extends ActivityGroup {
	/**
	 * Host container; each list switch empties it and then adds one decor view, so it holds at
	 * most one embedded list at a time.
	 */
	LinearLayout bodyView;

	Button back = null; // displayed at the upper left corner
	LinearLayout lineBack = null;
	Button btnResDes = null; // 弱网显示刷新按钮

	Button ivMyCreateButton = null; // 达人榜
	Button ivMyPostButton = null; // 新人榜

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.double_btn_group_activity);

		bodyView = (LinearLayout) findViewById(R.id.llBottomView);
		// Both the back button and its enclosing layout close the screen.
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 设置顶部按钮属性
		TopButtonControl();

		// Connectivity is checked only here; the no-network retry button only refreshes the tip
		// text, and nothing in this class loads the list afterwards.
		if (!Cls_User_WebService.isNetworkConnected(this)) {
			IsNoNetShow();
		} else {
			IsNetShow();
			showCelebrityList();
		}
	}

	// 达人榜
	private void showCelebrityList() {
		// 先清除视图
		bodyView.removeAllViews();

		Intent intent = new Intent();
		intent.setClass(getApplication(), UserFollowListActivity.class);
		// The list type, 0 here and 3 in showNewList, is the only difference between the two tabs'
		// intents.
		intent.putExtra("iTypeList", 0);
		intent.putExtra("Cellect", "True");

		// Activity转View
		View v = getLocalActivityManager().startActivity("one", intent)
				.getDecorView();
		bodyView.addView(v);
	}

	// 新人榜
	private void showNewList() {
		// 先清除视图
		bodyView.removeAllViews();

		Intent intent = new Intent();
		intent.setClass(getApplication(), UserFollowListActivity.class);
		intent.putExtra("iTypeList", 3);
		intent.putExtra("Cellect", "True");

		// Activity转View
		View v = getLocalActivityManager().startActivity("two", intent)
				.getDecorView();
		bodyView.addView(v);
	}

	private void TopButtonControl() {
		// 达人榜按钮
		ivMyCreateButton = (Button) findViewById(R.id.ivMyCreateButton);
		ivMyCreateButton.setText("达人榜");
		ivMyCreateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen tab gets the filled drawable and white text, and the other reverts to
				// its _nor drawable and normal text colour before the list is swapped.
				ivMyCreateButton.setBackgroundResource(R.drawable.sns_top_left);
				ivMyCreateButton.setTextColor(Color.WHITE);
				ivMyPostButton
						.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivMyPostButton.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));

				showCelebrityList();
			}
		});
		// 新人榜按钮
		ivMyPostButton = (Button) findViewById(R.id.ivMyPostButton);
		ivMyPostButton.setText("新人榜");
		ivMyPostButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ivMyCreateButton
						.setBackgroundResource(R.drawable.sns_top_left_nor);
				ivMyCreateButton.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
				ivMyPostButton.setTextColor(Color.WHITE);

				showNewList();
			}
		});
	}

	/* 显示无网页面 */
	private void IsNoNetShow() {
		try {
			// Any failure while building the panel, including loading the tip, is caught and only
			// printed, which leaves the panel hidden if it happens before setVisibility.
			RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);
			nonet_des_show.setText(XMLOperating.getShowTip(this));
			btnResDes = (Button) findViewById(R.id.btnSumbit);
			btnResDes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// A FileNotFoundException from getShowTip is only printed, and the
						// previous tip text stays on screen.
						nonet_des_show.setText(XMLOperating
								.getShowTip(getApplication()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			nonet_show.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* 隐藏无网页面 */
	private void IsNetShow() {
		RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
		nonet_show.setVisibility(View.GONE);
	}

}
