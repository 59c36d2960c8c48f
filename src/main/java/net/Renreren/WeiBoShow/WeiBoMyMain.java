/*
 * Shows the signed-in user's own posts and collected posts as two tabs, each an embedded WeiBoList
 * activity. Unlike WeiBoMain, it starts the embedded list through its own LocalActivityManager, so
 * it does not need a parent group. Tab taps restyle both top buttons and swap the embedded view.
 * Posting requires a signed-in user id above zero. Both the back button and its surrounding layout
 * close the screen. When there is no network, the no-network panel is shown and the list is never
 * loaded.
 */
package net.Renreren.WeiBoShow;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
public class WeiBoMyMain extends ActivityGroup {
	// Container that the embedded list's decor view is added to.
	LinearLayout bodyView;
	Button back = null;
	LinearLayout lineBack = null;
	Button btnResDes = null;
	Button ivMyCreateButton = null;
	Button ivMyPostButton = null;
	ImageButton iamgeCreateWB = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_my_list);

		bodyView = (LinearLayout) findViewById(R.id.llBottomView);
		back = (Button) findViewById(R.id.btn_back);
		// The back button and the back layout both finish this activity, so either one is a
		// working tap target.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiBoMyMain.this.finish();
			}
		});

		lineBack = (LinearLayout) findViewById(R.id.line_back);
		lineBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiBoMyMain.this.finish();
			}
		});
		
		iamgeCreateWB = (ImageButton) findViewById(R.id.ibBarCreateBtn);
		
		iamgeCreateWB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user id of zero or less opens the user screen with request code 100; otherwise
				// the post editor opens.
				if (SnsUserInfoBLL.getUid(getApplication()) <= 0) {
					Intent intent = new Intent(getApplication(),
							UserMainActivity.class);
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(getApplication(),
							CreateWeiBoActivity.class);

					startActivity(intent); 
				}
				
			}
		});

		// Both tab buttons are assigned here before any listener can run, since each listener
		// restyles the other button.
		TopButtonControl();

		if (!Cls_User_WebService.isNetworkConnected(this)) {
			IsNoNetShow();
		} else {
			IsNetShow();
			showMyWeiBoList();
		}
	}

	// Type "2" under id "one" loads the user's own posts; removeAllViews keeps only one embedded
	// view in the body.
	private void showMyWeiBoList() {
		bodyView.removeAllViews();

		Intent intent = new Intent();
		intent.setClass(getApplication(), WeiBoList.class);
		intent.putExtra("GetWBType", "2");
		View v = getLocalActivityManager().startActivity("one", intent)
				.getDecorView();
		bodyView.addView(v);
	}

	// Type "3" under id "two" loads the collected posts in place of the current view.
	private void showMyCollectWeiBoList() {
		bodyView.removeAllViews();

		Intent intent = new Intent();
		intent.setClass(getApplication(), WeiBoList.class);
		intent.putExtra("GetWBType", "3");
		View v = getLocalActivityManager().startActivity("two", intent)
				.getDecorView();
		bodyView.addView(v);
	}

	// The tab labels come from the layout here. Each listener selects its own button, resets the
	// other, then swaps the list.
	private void TopButtonControl() {
		ivMyCreateButton = (Button) findViewById(R.id.ivMyCreateButton);
		ivMyCreateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivMyCreateButton
						.setBackgroundResource(R.drawable.sns_top_left);
				ivMyCreateButton.setTextColor(Color.WHITE);
				
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right_nor);				
				ivMyPostButton.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				
				showMyWeiBoList();
			}
		});
		
		ivMyPostButton = (Button) findViewById(R.id.ivMyPostButton);
		ivMyPostButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivMyCreateButton
						.setBackgroundResource(R.drawable.sns_top_left_nor);
				ivMyCreateButton.setTextColor(getResources().getColor(
						R.color.abs_bottom_txt));
				
				ivMyPostButton.setBackgroundResource(R.drawable.sns_top_right);
				ivMyPostButton.setTextColor(Color.WHITE);
				
				showMyCollectWeiBoList();
			}
		});
	}

	// The message comes from XMLOperating.getShowTip. Its button only reloads that text, and a
	// missing file is printed and ignored.
	private void IsNoNetShow() {
		try {
			final RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
			final TextView nonet_des_show = (TextView) findViewById(R.id.text_des);

			nonet_des_show.setText(XMLOperating.getShowTip(WeiBoMyMain.this));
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

	// Hides the no-network panel once a connection is found.
	private void IsNetShow() {
		RelativeLayout nonet_show = (RelativeLayout) findViewById(R.id.rlIsNoNet);
		nonet_show.setVisibility(View.GONE);
	}
}
