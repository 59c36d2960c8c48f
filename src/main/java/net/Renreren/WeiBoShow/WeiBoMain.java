/*
 * Shows the public post feed as a two-tab screen that embeds a WeiBoList activity in its body
 * area. Two top buttons switch tabs by restyling themselves and swapping the embedded list. The
 * list is started through the parent ActivityGroup's LocalActivityManager with a GetWBType extra
 * of "0" or "1". A create button sends signed-out users to the user screen and others to the post
 * editor. onCreate checks the network first and either shows the no-network panel or loads the
 * first tab.
 */
package net.Renreren.WeiBoShow;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;
import net.Renreren.UserCenter.Cls_User_WebService;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;

@SuppressLint({ "HandlerLeak" })
public class WeiBoMain extends ActivityGroup {
	// Container that holds the decor view of the embedded list.
	LinearLayout bodyView;
	ImageButton ibBarCreateBtn;

	Button btnResDes = null;
	Button ivMyCreateButton = null;
	Button ivMyPostButton = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_main_activity);

		bodyView = (LinearLayout) findViewById(R.id.llBottomView);
		ibBarCreateBtn = (ImageButton) findViewById(R.id.ibBarCreateBtn);

		ibBarCreateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A user id of zero or less means nobody is signed in, so the user screen opens
				// with request code 100.
				if (SnsUserInfoBLL.getUid(getApplication()) <= 0) {
					Intent intent = new Intent(getApplication(),
							UserMainActivity.class);
					startActivityForResult(intent, 100);
				} else {
					Intent intentWeiBo = new Intent(getApplication(),
							CreateWeiBoActivity.class);

					startActivity(intentWeiBo);
				}

			}
		});

		// Binds both tab buttons before any click can arrive, since each listener restyles the
		// other button.
		TopButtonControl();

		// Without a network the list is never started, and only the no-network panel is shown.
		if (!Cls_User_WebService.isNetworkConnected(this)) {
			IsNoNetShow();
		} else {
			IsNetShow();
			showWeiBoList();
		}
	}

	// Removes the previous embedded view before adding the new one. The embedded activity is
	// started through getParent(), so this screen must itself run inside an ActivityGroup;
	// otherwise the cast or call fails and the error is only printed.
	private void showWeiBoList() {
		bodyView.removeAllViews();
		bodyView.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.push_left_in));

		Intent intent = new Intent();
		intent.setClass(this, WeiBoList.class);
		// Type "0" selects the first tab's feed; showRandWeiBo passes "1" under the id "two".
		intent.putExtra("GetWBType", "0");
		try {
			View v = ((ActivityGroup) getParent()).getLocalActivityManager()
					.startActivity("one", intent).getDecorView();
			bodyView.addView(v);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showRandWeiBo() {
		bodyView.removeAllViews();
		bodyView.setAnimation(AnimationUtils.loadAnimation(getApplication(),R.anim.push_left_in));

		Intent intent = new Intent();
		intent.setClass(this, WeiBoList.class);
		intent.putExtra("GetWBType", "1");
		try {
			View v = ((ActivityGroup) getParent()).getLocalActivityManager()
					.startActivity("two", intent).getDecorView();
			bodyView.addView(v);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Sets the tab labels and makes each button switch to its selected background and white text
	// while resetting the other button.
	private void TopButtonControl() {
		ivMyCreateButton = (Button) findViewById(R.id.ivMyCreateButton);
		ivMyCreateButton.setText("最新");
		ivMyCreateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivMyCreateButton
						.setBackgroundResource(R.drawable.sns_top_left);
				ivMyCreateButton.setTextColor(Color.WHITE);

				ivMyPostButton
						.setBackgroundResource(R.drawable.sns_top_right_nor);
				ivMyPostButton.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));

				showWeiBoList();
			}
		});

		ivMyPostButton = (Button) findViewById(R.id.ivMyPostButton);
		ivMyPostButton.setText("穿越");
		ivMyPostButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivMyCreateButton
						.setBackgroundResource(R.drawable.sns_top_left_nor);
				ivMyCreateButton.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));

				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
				ivMyPostButton.setTextColor(Color.WHITE);

				showRandWeiBo();
			}
		});
	}

	// Fills the panel's message from XMLOperating.getShowTip. Its button reloads the message only
	// and does not retry loading the list.
	private void IsNoNetShow() {
		try {
			final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);

			nonet_des_show.setText(XMLOperating.getShowTip(WeiBoMain.this));
			btnResDes = (Button) findViewById(R.id.btnSumbit);
			btnResDes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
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

	// Hides the no-network panel when a connection is present.
	private void IsNetShow() {
		RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
		nonet_show.setVisibility(View.GONE);
	}
}
