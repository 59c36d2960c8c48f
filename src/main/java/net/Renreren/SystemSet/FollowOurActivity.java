/*
 * Shows a follow-us screen with a title, a back button, and buttons that copy fixed account
 * identifiers to the clipboard, each followed by a toast telling the user how to search for that
 * account. Analytics sessions for the screen are reported from onResume and onPause.
 */
package net.Renreren.SystemSet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import net.Renreren.BeautySPA.R;

public class FollowOurActivity extends Activity {
	/**
	 * Buttons are found in onCreate and kept only so listeners can be attached.
	 */
	private Button btnBack = null;
	private Button btnX = null;
	private Button btnT = null;
	private Button btnW = null;
	private Button btnQ = null;
	
	TextView nTitle = null;
	
	
	/** 友盟社会化组件服务 **/
	UMSocialService mController;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain textView2, the four submit buttons and backbutton; findViewById
		// returns null for a missing id, and the following setText or setOnClickListener would
		// then throw.
		setContentView(R.layout.follow_list_row);
		
		nTitle = (TextView)this.findViewById(R.id.textView2);
		nTitle.setText("关注我们");
		
		btnX = (Button) this.findViewById(R.id.btnSumbitX);
		btnX.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			}
			
		});
		btnT = (Button) this.findViewById(R.id.btnSumbitT);
		btnT.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			}
			
		});
		btnW = (Button) this.findViewById(R.id.btnSumbitW);
		btnW.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			   // android.text.ClipboardManager is the older text-only clipboard API; setText
			   // replaces whatever the clipboard held.
			   ClipboardManager c =(ClipboardManager)FollowOurActivity.this.getSystemService(Context.CLIPBOARD_SERVICE); 
				
			   // Copies a fixed account string; the toast then tells the user to open the
			   // messaging app, add a public account and paste it into the search.
			   c.setText("demo_account");
			   Toast.makeText(FollowOurActivity.this,
							"复制成功，打开微信，点添加，查找公众号，粘贴查找关注", Toast.LENGTH_SHORT).show();
			}
			
		});
		btnQ = (Button) this.findViewById(R.id.btnSumbitQ);
		btnQ.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			   ClipboardManager c =(ClipboardManager)FollowOurActivity.this.getSystemService(Context.CLIPBOARD_SERVICE); 
				
			   // Copies a different fixed identifier, and the toast gives the matching
			   // paste-and-search steps for that app.
			   c.setText("123456789");
			   Toast.makeText(FollowOurActivity.this,
							"复制成功，打开QQ，点添加，粘贴查找", Toast.LENGTH_SHORT).show();
			}
			
		});
				
		btnBack =(Button) this.findViewById(R.id.backbutton);
		btnBack.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View view) {
				// Finishing the activity returns the user to the previous screen on the back
				// stack.
				FollowOurActivity.this.finish();
			}
		}); 
	}
	
	private void follow() {
		mController.follow(FollowOurActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.MulStatusListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(MultiStatus multiStatus, int st, SocializeEntity entity) {
				if (st == 200) {
				    Toast.makeText(FollowOurActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				}
			}

		}, "1234567890");
	}
	
	private void followTencent() {
		mController.follow(FollowOurActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.MulStatusListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(MultiStatus multiStatus, int st, SocializeEntity entity) {
				if (st == 200) {
				    Toast.makeText(FollowOurActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				}
			}

		}, "demo_account");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
    //友盟分析--start
    @Override
   	public void onResume()
   	{
         super.onResume();
  	     // Paired with MobclickAgent.onPause below so the analytics library can time how long this
  	     // activity stays in the foreground; both calls must be kept together.
  	     MobclickAgent.onResume(this);
   	}
   
    @Override
      	public void onPause()
     {
           super.onPause();
    	   MobclickAgent.onPause(this);
    	   
     }
    //友盟分析--end
}
