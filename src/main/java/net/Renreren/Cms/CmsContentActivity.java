/*
 * Shows one content item in a WebView and lets the user like, collect or share it, or open a small
 * menu. onCreate reads the content's id, like count, like and collect flags, summary and title
 * from string extras. It then wires the buttons, with the like, collect and back buttons sharing
 * handlers with their surrounding layouts. It starts a thread that loads the content address and
 * paints the like and collect icons from the flags. Like and collect need a user id; without one
 * they open the login screen, and onActivityResult re-reads the id. A timed analytics event starts
 * in onCreate and ends in onPause.
 */
package net.Renreren.Cms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.XMLOperating;
import net.Renreren.BeautySPA.R;
import net.Renreren.Home.UmengShareActivity;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.User;
import net.Renreren.UserCenter.UserMainActivity;

/**
 * 内容
 * 
 */
public class CmsContentActivity extends Activity {

	// 内容Web控件
	WebView fWebView = null;
	// 顶部布局
	RelativeLayout linearLayoutTop;
	// 进度对话框
	MyProgressDialog myProgressDialog;
	// 内容标题
	String name = null;
	// 内容摘记
	String summary = null;
	// 内容实用类
	XMLOperating fXMLOper = new XMLOperating();
	// 分辨率实例对象
	DisplayMetrics dm;
	// 返回
	Button backbtn = null;
	// 喜欢
	Button likebtn = null;
	// 收藏
	Button collectbtn = null;
	// 分享
	Button sharebtn = null;

	// 更多
	Button morebtn = null;
	/**
	 * Holds the open menu from showPopup; null means the next press of the more button builds and
	 * shows a new one.
	 */
	PopupWindow popup = null;

	Integer fContentID = 0;// 内容ID
	String fContentLikeCount = "0";// 点赞数量
	/**
	 * The flags are compared with equals("True"), so only that exact spelling counts as liked or
	 * collected.
	 */
	String fContentIsLike = "False";// 是否点击了喜欢
	String fContentIsCollect = "False";// 是否点击了收藏
	String fContentSummary = "";
	String userId = "";
	User fUser;

	/** 友盟统计事件名 */
	private final String mPageName = "CMS1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_content_main);

		fUser = SnsUserInfoBLL.GetUserObject(getApplication());
		if (fUser != null && fUser.getUid() > 0) {
			userId = fUser.getUid().toString();
		}

		// 获取手机属性
		dm = new DisplayMetrics();
		// The new DisplayMetrics is replaced by the resources' own metrics; showPopup reads its
		// pixel sizes to size the menu.
		dm = getResources().getDisplayMetrics();

		// Logs the page event once and starts the timed event of the same name, which onPause
		// ends.
		MobclickAgent.onEvent(this, mPageName);
		MobclickAgent.onEventBegin(this, mPageName);

		// 初始化顶部布局
		linearLayoutTop = (RelativeLayout) findViewById(R.id.lineTop);
		// The top bar stays hidden; nothing in this class makes it visible again.
		linearLayoutTop.setVisibility(View.GONE);

		// 初始化进度条
		myProgressDialog = new MyProgressDialog(this);
		// The dialog is closed by WebViewClientDemo.onPageFinished once the page has loaded.
		myProgressDialog.initDialog();

		// 初始化Webview控件
		fWebView = (WebView) this.findViewById(R.id.webView1);
		// Routes link clicks inside the page through WebViewClientDemo instead of the WebView's
		// default handling.
		fWebView.setWebViewClient(new WebViewClientDemo());

		// If ContentID is missing or not a number, Integer.valueOf throws before the other extras
		// are read, so all of them keep their field defaults and the exception is shown as a
		// toast.
		try {
			fContentID = Integer.valueOf(getIntent().getStringExtra(
					"ContentID"));
			fContentLikeCount = getIntent().getStringExtra("ContentLikeCount");
			fContentIsLike = getIntent().getStringExtra("ContentLike");
			fContentIsCollect = getIntent().getStringExtra("ContentCollect");
			fContentSummary = getIntent().getStringExtra("ContentSummary");
			name = getIntent().getStringExtra("ContentName");
		} catch (Exception ex) {
			Toast.makeText(CmsContentActivity.this, ex.toString(),
					Toast.LENGTH_SHORT).show();
		}

		// 更多
		morebtn = (Button) findViewById(R.id.more_btn);
		morebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popup == null) {
					showPopup();
				} else {
					popup.dismiss();
					popup = null;
				}
			}
		});

		backbtn = (Button) findViewById(R.id.backb_tn);
		backbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 收藏
		collectbtn = (Button) findViewById(R.id.collect_btn);
		// 分享
		sharebtn = (Button) findViewById(R.id.share_btn);
		sharebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					// ShareUrl is read when the button is pressed; the share text is the summary
					// with the address appended directly, with nothing between them.
					String contentUrl = getIntent().getStringExtra("ShareUrl");
					Intent fIntent = new Intent(CmsContentActivity.this,
							UmengShareActivity.class);
					fIntent.putExtra("contentService", "日志分享");
					fIntent.putExtra("strContent", fContentSummary
							+ contentUrl);
					fIntent.putExtra("contentUrl", contentUrl);
					startActivity(fIntent);
				} catch (Exception ex) {
					Toast.makeText(CmsContentActivity.this, ex.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		collectbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CollectOnClick();
			}
		});

		LinearLayout llback = (LinearLayout) findViewById(R.id.back_ll);
		llback.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 喜欢
		likebtn = (Button) findViewById(R.id.like_btn);
		// Shows the count received from the caller; LikeOnClick later shows this number plus one.
		likebtn.setText(fContentLikeCount);

		likebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					LikeOnClick();
				} catch (Exception ex) {
					Toast.makeText(CmsContentActivity.this, ex.toString(),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		LinearLayout lllike = (LinearLayout) findViewById(R.id.like_ll);
		lllike.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					LikeOnClick();
				} catch (Exception ex) {
					Toast.makeText(CmsContentActivity.this, ex.toString(),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		LinearLayout llcollect = (LinearLayout) findViewById(R.id.collect_ll);
		llcollect.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CollectOnClick();
			}
		});

		// The page load runs on its own thread, and WhetherPraiseNews then runs here without
		// waiting for the page.
		Thread loadweb = new Thread(loadweburl);
		loadweb.start();

		try {
			WhetherPraiseNews();

		} catch (Exception ex) {
			Toast.makeText(CmsContentActivity.this, ex.toString(),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Liking is one-way: once the flag is "True", further taps do nothing and there is no unlike.
	 */
	private void LikeOnClick() {
		if (!fContentIsLike.equals("True")) {
			// userId is set in onCreate and on return from the login screen, from a uid above zero.
			// An empty id sends the user to log in with request code 100, and no like is sent.
			if (userId.equals("")) {
				Intent intent = new Intent(getApplication(), UserMainActivity.class);
				startActivityForResult(intent, 100);
			} else {

				// The returned value of the post is not used; the flag, icon and count change
				// right after the call.
				Cls_Cms_Post.SetAttitudeBlog(userId,
								String.valueOf(fContentID));

				Toast.makeText(CmsContentActivity.this, "喜欢",
						Toast.LENGTH_SHORT).show();

				fContentIsLike = "True";
				// This is the same drawable WhetherPraiseNews shows for a "True" flag, so both
				// paths show the same icon.
				likebtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(
								R.drawable.content_like_btn), null);
				// Computed from the unchanged original string, e.g. "12" shows "13". A non-numeric
				// count makes parseInt throw after the like was already sent, and the caller's
				// catch shows it as a toast.
				likebtn.setText(String.valueOf(Integer
						.parseInt(fContentLikeCount) + 1));
			}
		}
	}

	/**
	 * Unlike liking, collecting toggles, and both directions need a logged-in user id.
	 */
	private void CollectOnClick() {
		if (userId.equals("")) {
			Intent intent = new Intent(getApplication(), UserMainActivity.class);
			startActivityForResult(intent, 100);
		} else {
			if (fContentIsCollect.equals("True")) {

				// "2" is sent when the item is already collected, together with the cancel toast;
				// "1" is sent when it is not.
				Cls_Cms_Post.SetSubscribedBlog(userId,
								String.valueOf(fContentID), "2");

				Toast.makeText(CmsContentActivity.this, "取消收藏",
						Toast.LENGTH_SHORT).show();

				fContentIsCollect = "False";
				collectbtn.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.mf_collect_normal), null);
			} else {

				Cls_Cms_Post.SetSubscribedBlog(userId,
								String.valueOf(fContentID), "1");

				Toast.makeText(CmsContentActivity.this, "收藏成功",
						Toast.LENGTH_SHORT).show();

				fContentIsCollect = "True";
				collectbtn.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(
								R.drawable.mf_collect_press), null);
			}

		}
	}

	/**
	 * Sets both icons from the current flags; it runs at startup and when newhander receives
	 * message 0.
	 */
	private void WhetherPraiseNews() // 点赞新闻
	{
		if (fContentIsLike.equals("True")) {
			likebtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.content_like_btn),
					null);
		} else {
			likebtn
					.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(
									R.drawable.content_like_btn_press), null);
		}
		if (fContentIsCollect.equals("True")) {
			collectbtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.mf_collect_press),
					null);
		} else {
			collectbtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.mf_collect_normal),
					null);
		}
	}

	/**
	 * Runs on the thread started in onCreate; any exception from the load is ignored, so the page
	 * simply stays empty.
	 */
	private Runnable loadweburl = new Runnable() {
		public void run() {
			try {
				fWebView.loadUrl(getIntent().getStringExtra("ContentUrl"));

			} catch (Exception ex) {

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press finishes the screen; the event still goes on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public Handler newhander = new Handler() {

		public void handleMessage(Message msg) {

			try {
				// Only what 0 is handled; any other message value is ignored.
				switch (msg.what) // 判断标志位
				{
				case 0:

					WhetherPraiseNews();
					break;
				}
			} catch (Exception ex) {
				Toast.makeText(CmsContentActivity.this, ex.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private class WebViewClientDemo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link followed inside the page closes this screen and opens that address in
				// webViewActivityNoDialog. Returning true stops this WebView from loading it
				// itself.
				CmsContentActivity.this.finish();

	            Intent mintent = new Intent(CmsContentActivity.this,webViewActivityNoDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            mintent.putExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl",url);
	            mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	            startActivity(mintent);
  			
	            return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// The check keeps closing to a dialog that is showing, since onPageFinished can fire
			// more than once, for example after redirects.
			if (myProgressDialog.isShowing()) {
				myProgressDialog.colseDialog();
			}

		}

	}

	private void showPopup() {
		try {

			String[] menuItems = {"浏览器打开", "复制该链接", "刷新页面" };

			// Width is four tenths of the screen and height one eighth per item, with integer
			// division first. For example, 1080×1920 gives 1080/10*4 = 432 by 1920/8*3 = 720
			// pixels.
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			LayoutInflater layoutInflater = LayoutInflater
					.from(getApplication());

			View view = layoutInflater.inflate(R.layout.cms_net_menu_list,
					null);
			// 弹出主体
			LinearLayout popuplayout = (LinearLayout) view
					.findViewById(R.id.popupLayout);

			ListView list = (ListView) view
					.findViewById(R.id.customer_popuplist);

			list.setAdapter(new ArrayAdapter(getApplication(),
					android.R.layout.simple_list_item_1, menuItems));

			popup = new PopupWindow(popuplayout, screenWidth / 10 * 4,
					screenHeight / 8 * menuItems.length);// 设置宽度和高度
			// 获取焦点
			popup.setFocusable(true);
			// 设置背景
			popup.setBackgroundDrawable(new BitmapDrawable()); // 点击空白处可以取消显示
			// Together with the background set above, this lets a touch outside the menu close it.
			popup.setOutsideTouchable(true);
			// Shown just below the more button, offset by one pixel in each direction.
			popup.showAsDropDown(morebtn, 1, 1);// 设置显示位置

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The field is cleared as well as the window dismissed, so the more button's
					// next press opens a fresh menu.
					popup.dismiss();
					popup = null;
					switch (position) {
					case 0:
						// Before the page has loaded there is no address to open.
						if (fWebView.getUrl() == null)
							break;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(fWebView.getUrl());
						intent.setData(content_url);
						startActivity(intent);

						break;
					case 1:
						// 得到剪贴板管理器
						ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// Copies through the older text-only android.text.ClipboardManager.
						clip.setText(fWebView.getUrl());
						Toast.makeText(getApplication(), "复制成功",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// Reloads whatever page the WebView is showing now, which may differ from
						// the original content address.
						fWebView.reload();
						break;
					}
				}
			});

		} catch (Exception ex) {

		}

	}

	// 跳入相应的网页
	private void GotoTagListWeb(String addata) {

		// Appends addata as the query value, then opens the address in the same web activity and
		// with the same flags that in-page links use.
		String webPath = "http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=" + addata;
		Intent mintent = new Intent(getApplication(), webViewActivityNoDialog.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mintent.putExtra("com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl", webPath);
		mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(mintent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. If no stored user has a uid above zero,
		// userId keeps its previous value, so like and collect send the user to log in again.
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the login screen (request 100): like and collect now act for the user who
		// logged in there.
		fUser = SnsUserInfoBLL.GetUserObject(getApplication());
		if (fUser != null && fUser.getUid() > 0) {
			userId = fUser.getUid().toString();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the analytics session for this screen, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the timed event begun in onCreate before pausing the analytics session.
		MobclickAgent.onEventEnd(this, mPageName);
		MobclickAgent.onPause(this);
	}

}
