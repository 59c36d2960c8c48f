/*
 * Shows a page whose URL comes in the intent inside a WebView, with a toolbar for back, forward,
 * refresh and a more-menu, and records the visit through MobclickAgent. onCreate reads the URL and
 * an optional isDown flag, loads the page, and wires each toolbar button and its larger
 * surrounding layout to the same action. Unless isDown is true, WebViewClientDemo handles every
 * finished page: it closes the progress dialog, sets the back and forward button backgrounds from
 * the history, and injects a script through removeSmartTAOBAOad. The more-menu opens a popup list
 * whose choices open, copy or share the current URL.
 */
package net.Renreren.Cms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.R;
import net.Renreren.Guide.SplashActivity;
import net.Renreren.Home.UmengShareActivity;

public class webViewActivityNoDialog extends Activity {

	/**
	 * Intent extra key for the page URL. If the intent lacks it, nothing is loaded, but the
	 * toolbar is still set up.
	 */
	public static final String EXTRA_WEBURL = "com.devspark.sidenavigation.cuzyAndroidDemo.extra.weburl";
	private final String mPageName = "BUY1";
	WebView uiwebview;
	Button btnup = null;
	Button btndown = null;
	Button btnrefresh = null;
	Button webbtnback = null;
	Button btnMore = null;
	LinearLayout llmore;
	MyProgressDialog myProgressDialog;
	PopupWindow popup = null;
	/**
	 * When true, each exit path below starts SplashActivity before finishing this activity.
	 */
	private boolean IsBackHomeActivity = false;
	DisplayMetrics dm;
	/**
	 * Set from the isDown string extra. When true, no WebViewClientDemo is installed, so page
	 * loads close no dialog, update no buttons and inject no script.
	 */
	boolean isDownApp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_webview);
		
		
		
		// The dialog is closed at once for download pages, or one second after a page finishes
		// otherwise.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.initDialog();

		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		// Counts the event and starts its timed duration. onPause ends the same event name.
		MobclickAgent.onEvent(this, mPageName);
		 MobclickAgent.onEventBegin(this, mPageName);
		uiwebview = (WebView) findViewById(R.id.webView);
		// Any exception while reading extras or starting the load is swallowed, so the listeners
		// below are still wired.
		try {
			// The extra holds the URL to load.
			if (getIntent().hasExtra(EXTRA_WEBURL)) {
				String webUrl = getIntent().getStringExtra(EXTRA_WEBURL);
				
				// Boolean.valueOf returns true only for the string true in any letter case. Any
				// other value, or a missing extra, leaves isDownApp false.
				if(getIntent().getStringExtra("isDown")!=null) 
					  this.isDownApp =  Boolean.valueOf(getIntent().getStringExtra("isDown"));  	// 是下载应用
				  
				
				uiwebview.getSettings().setJavaScriptEnabled(true);
				uiwebview.loadUrl(webUrl);
				uiwebview.requestFocus();
				
				if(!this.isDownApp)
					uiwebview.setWebViewClient(new WebViewClientDemo());
				else 
				{
					 myProgressDialog.colseDialog();
				}
			}
		} catch (Exception e) {

		}

		// 获取按钮
		webbtnback = (Button) findViewById(R.id.webbackbutton);
		// Closes the page outright, ignoring WebView history. The up button is the one that steps
		// back first.
		webbtnback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (IsBackHomeActivity) {
					gotoMainActivity();
				}
				webViewActivityNoDialog.this.finish();

			}
		});




		// btndown is bound to the downbutton view and moves forward. onPageFinished sets its
		// background from canGoForward.
		btndown = (Button) findViewById(R.id.downbutton);
		btndown.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				uiwebview.goForward();
			}
		});

		btnup = (Button) findViewById(R.id.upbutton);
		btnup.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Steps back through history while possible and closes the activity only once the
				// first page is reached, as upll and the back key also do.
				if (uiwebview.canGoBack()) {
					uiwebview.goBack();
				} else {
					if (IsBackHomeActivity) {
						gotoMainActivity();
					}
					webViewActivityNoDialog.this.finish();
				}

			}
		});

		btnrefresh = (Button) findViewById(R.id.refreshbutton);
		btnrefresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				uiwebview.reload();
			}
		});

		btnMore = (Button) findViewById(R.id.btnmore);
		btnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopup();
			}
		});

		// 大面积点击
		LinearLayout llback = (LinearLayout) findViewById(R.id.backll);
		// Each larger layout repeats its button's action, so a tap anywhere in the area works.
		llback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (IsBackHomeActivity) {
					gotoMainActivity();
				}
				webViewActivityNoDialog.this.finish();

			}
		});

		LinearLayout llup = (LinearLayout) findViewById(R.id.upll);
		llup.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (uiwebview.canGoBack()) {
					uiwebview.goBack();
				} else {
					if (IsBackHomeActivity) {
						gotoMainActivity();
					}
					webViewActivityNoDialog.this.finish();
				}

			}
		});
		LinearLayout lldown = (LinearLayout) findViewById(R.id.downll);
		lldown.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				uiwebview.goForward();
			}
		});

		LinearLayout llrefresh = (LinearLayout) findViewById(R.id.refreshll);
		llrefresh.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				uiwebview.reload();
			}
		});

		llmore = (LinearLayout) findViewById(R.id.morell);
		llmore.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showPopup();
			}
		});


	}



	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key with history to return to is consumed. Otherwise the default handling
		// runs, which for back finishes the activity.
		if ((uiwebview.canGoBack()) && keyCode == KeyEvent.KEYCODE_BACK) {
			uiwebview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Installed only when isDownApp is false.
	 */
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			// If the dialog is already closed, nothing is scheduled. Otherwise a background thread
			// waits one second before closing it.
			if(myProgressDialog.isShowing()){
				
				
				Thread t = new Thread(new Runnable(){

					public void run() {
						try {
								Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						myProgressDialog.colseDialog();
					}
					
				});
				t.start();
				
			}
			// 根据能否后退、前进设置按钮背景
			if (uiwebview.canGoBack()) {
				btnup.setBackgroundResource(R.drawable.web_view_h);
			} else {
				btnup.setBackgroundResource(R.drawable.mf_bg_left_back);
			}
			if (uiwebview.canGoForward()) {
				btndown.setBackgroundResource(R.drawable.web_view_q);
			} else {
				btndown.setBackgroundResource(R.drawable.mf_bg_right_back);
			}
			// Runs after every finished load, including back, forward and reload, so the script is
			// injected again each time.
			removeSmartTAOBAOad();

			super.onPageFinished(view, url);

		}
	};

	// 点击关闭页面中的弹出广告
	public void removeSmartTAOBAOad() {
		// Loads a javascript: URL that builds a bubbling, cancelable click event. After a 300 ms
		// timeout, the script looks up the element with id smartAd-close and dispatches the event
		// to it. A counter i limits rescheduling to i <= 10.
		uiwebview
				.loadUrl("javascript:var evt = document.createEvent('MouseEvents');"
						+ "evt.initEvent('click', true, true);"
						+ "var i=0;"
						+ "setTimeout(function(){check_click()}, 300);"
						+ "function check_click(){"
						+ "var close = document.getElementById('smartAd-close');"
						+ "if(typeof close != 'undefined')"
						+ "close.dispatchEvent(evt);"
						+ "else if(i <= 10)"
						+ "setTimeout(function(){check_click();}, 300);"
						+ "i+=1;};" + "");
	}

	private void showPopup() {
		try {
			String[] menuItems = { "浏览器打开", 
					"复制该链接", "分享给朋友" };

			// dm was filled once in onCreate, so these sizes are those read at creation.
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			View view = LayoutInflater.from(getApplication()).inflate(
					R.layout.cms_net_menu_list, null);
			LinearLayout popuplayout = (LinearLayout) view
					.findViewById(R.id.popupLayout);
			ListView list = (ListView) view
					.findViewById(R.id.customer_popuplist);
			list.setAdapter(new ArrayAdapter(getApplication(),
					android.R.layout.simple_list_item_1, menuItems));

			// Width is four tenths of the screen and height is one eighth per item, both using
			// integer division. A 1080 x 1920 screen gives 1080/10*4 = 432 by 1920/8*3 = 720
			// pixels.
			popup = new PopupWindow(popuplayout, screenWidth / 10 * 4,
					(screenHeight / 8) * menuItems.length);
			popup.setFocusable(true);
			// The background drawable, together with focusable and outside-touchable, lets a tap
			// outside or the back key dismiss the popup.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			// Anchored under the more layout, offset by one pixel each way.
			popup.showAsDropDown(llmore, 1, 1);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> paren, View v,
						int position, long id) {
					// Dismissed and cleared before acting, so the next showPopup call builds a
					// fresh window.
					popup.dismiss();
					popup = null;

					// Positions follow the menuItems order: 0 opens the URL in an external viewer,
					// 1 copies it and 2 shares it.
					switch (position) {
					
					// 浏览器打开
					case 0:
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						// Uses the WebView's current URL, which can differ from the intent URL
						// after navigation.
						Uri content_url = Uri.parse(uiwebview.getUrl());
						intent.setData(content_url);
						startActivity(intent);
						break;
					// 复制链接
					case 1:
						// Uses the android.text.ClipboardManager API, whose setText stores plain
						// text.
						ClipboardManager clip = (ClipboardManager) webViewActivityNoDialog.this.getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(uiwebview.getUrl());
						Toast.makeText(webViewActivityNoDialog.this.getApplication(), "复制成功",
								Toast.LENGTH_SHORT).show();
						break;
					// 分享
					case 2:
						try {
							
							// Passes a share category, a message with the current URL appended,
							// and the bare URL. If starting the activity fails, the exception text
							// is shown in a toast.
							Intent intentShare = new Intent(webViewActivityNoDialog.this,
									UmengShareActivity.class);
							intentShare.putExtra("contentService",
									"购物分享");
							intentShare
									.putExtra(
											"strContent",
											"亲，我通过美肤手机客户端分享给你一个链接："
											+ uiwebview.getUrl());

							intentShare.putExtra("contentUrl",uiwebview.getUrl());
							webViewActivityNoDialog.this.startActivity(intentShare);

						} catch (Exception e) {
							Toast.makeText(webViewActivityNoDialog.this,
									e.toString(), Toast.LENGTH_SHORT).show();
						}

						break;

					}
					
				}

			});
		} catch (Exception e) {

		}
	}

	// 跳转到首页
	public void gotoMainActivity() {
		// Starts SplashActivity without finishing this activity. Every caller finishes it right
		// after.
		Intent i = new Intent(getApplication(), SplashActivity.class);
		startActivity(i);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 // Opens the analytics session that onPause closes.
		 MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 // Ends the event begun in onCreate, then closes the session opened in onResume.
		 MobclickAgent.onEventEnd(this, mPageName);
		  MobclickAgent.onPause(this);
	}
}
