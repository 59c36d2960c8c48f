/*
 * Collects profile details (an email or QQ number, nickname, age and skin type) for a user who
 * arrived through a third-party sign-in, and registers them on a worker thread. The outcome comes
 * back to the UI thread through newhander. The stored user loaded in onCreate fills the nickname
 * field and supplies the source, phone, avatar and username sent with the registration; on success
 * it is replaced by the user the server returns, and that user is saved. The "auto register" text
 * lets the user skip: after a confirmation it removes the OAuth authorization for the platform
 * matching the user's source and finishes with result 0, whereas a successful registration
 * finishes with result 100.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.UUID;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BLL.VerifyDataBLL;
import net.Renreren.BeautySPA.R;

@SuppressLint("HandlerLeak")
public class UserRegisterInputActivity extends Activity implements View.OnClickListener {
	Button back = null;
	LinearLayout lineBack = null;
	private Button btnRegister;
	EditText txtEmail;
	TextView txtAutoRegister;// 自动注册
	EditText txtNiceName;
	EditText txtUserAge;
	TextView txtUserSkin;
	/**
	 * These four values are copied from the views on the register click and then read by
	 * regeditRunnable on the worker thread.
	 */
	String fEmail;
	// The account signs in through its third-party id (ThirdVerify), so its password is one
	// made for it alone, which no one knows.
	String fPassWord = UUID.randomUUID().toString();
	String fUserNiceName = "";
	String fUserAge = "";
	/**
	 * This default is always overwritten from txtUserSkin before registration is sent.
	 */
	String fUserSkin = "中性皮肤";
	Boolean fIsThird = false;
	/**
	 * Loaded in onCreate; its source picks the platform for deleteOauth, and it is replaced by the
	 * server's user after a successful registration.
	 */
	User nUser;
	RelativeLayout skinLayout;
	MyProgressDialog myProgressDialog;
	/**
	 * 友盟
	 */
	UMSocialService mController ;
	/**
	 * Stays QZONE unless the skip confirmation maps the user's source to another platform just
	 * before deleteOauth.
	 */
	private SHARE_MEDIA mTestMedia = SHARE_MEDIA.QZONE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must be loaded before initViews, which reads its nickname into the nickname field.
		nUser = SnsUserInfoBLL.GetUserObject(this);
		mController = UMServiceFactory.getUMSocialService("net.Renreren.BeautySPA");
		setContentView(R.layout.user_aimr_register);	
		// Created before initViews so that the listeners set up there can show it.
		myProgressDialog= new MyProgressDialog(this);
		initViews();
	}

	private void initViews() {
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
		txtEmail = (EditText) findViewById(R.id.register_user_email);
		txtEmail.requestFocus();
		txtUserAge = (EditText) findViewById(R.id.register_user_age);
		txtUserSkin = (TextView) findViewById(R.id.register_user_skin);
		txtNiceName = (EditText) findViewById(R.id.register_user_nicename);
		txtNiceName.setText(nUser.getNickName());
		// Preset to 16, the same fallback used when the age field is left empty on submit.
		txtUserAge.setText("16");
		skinLayout = (RelativeLayout)findViewById(R.id.rel_user_skin);
		skinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Declared final so that the nested item listener can index it with the chosen
					// position.
					final String  [] items =UserRegisterInputActivity.this.getResources().getStringArray(R.array.user_skin_arry);				

					new AlertDialog.Builder(UserRegisterInputActivity.this).setTitle("肤质选择")
					.setItems(items, new DialogInterface.OnClickListener(){  

			            @Override  

			            public void onClick(DialogInterface dialog, int which) { 
			            	// The chosen label becomes fUserSkin when Register is pressed.
			            	txtUserSkin.setText(items[which]);		   
			            }   

			        }).setNegativeButton("取消",null) 
					.show();

			}
		});
		back = (Button) findViewById(R.id.backbutton);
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
		
		// 不完善登录，使用默认
		txtAutoRegister = (TextView) findViewById(R.id.activity_selectimg_send);
		txtAutoRegister.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
		
				AlertDialog.Builder builder = new AlertDialog.Builder(UserRegisterInputActivity.this);  
				builder.setMessage("确定退出，不完善资料吗？");  
				builder.setTitle("提示");  
				builder.setIcon(R.drawable.user_icon);
				builder.setTitle("友情提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int whichButton) { 
				    	// The dialog is not closed on this path; deleteOauth's completion finishes
				    	// the activity instead.
				    	myProgressDialog.initDialog();
				    	try {
				    		// 根据来源确定第三方平台
							if(nUser.getSource().equals("SINA"))
							{
								mTestMedia = SHARE_MEDIA.SINA;
							}else if(nUser.getSource().equals("TENCENT"))
							{
								mTestMedia = SHARE_MEDIA.TENCENT;
							}else if(nUser.getSource().equals("QZONE"))
							{
								mTestMedia = SHARE_MEDIA.QZONE;
							}else if(nUser.getSource().equals("QQ"))
							{
								mTestMedia = SHARE_MEDIA.QQ;
							}else
							{
								mTestMedia = SHARE_MEDIA.QZONE;
							}
							deleteOauth();				
						} catch (Exception e) {
							Toast.makeText(getApplication(), e.toString(), Toast.LENGTH_SHORT)
									.show();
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

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btnRegister:
				fEmail = txtEmail.getText().toString();
				fUserNiceName = txtNiceName.getText().toString();
				fUserAge = txtUserAge.getText().toString();
				fUserSkin = txtUserSkin.getText().toString();
				// Email is checked before nickname, so only the first missing field is reported.
				if (fEmail.equals("")) {
					Toast.makeText(this, "请输入邮箱或QQ号", Toast.LENGTH_LONG).show();
				} else if (fUserNiceName.equals("")) {
					Toast.makeText(this, "请输入昵称", Toast.LENGTH_LONG).show();
				} else {
					if (fUserAge.equals("")) {
						fUserAge = "16";
					}
					if (!VerifyDataBLL.isEmail(fEmail)) {
						fEmail = fEmail + "@qq.com";
					}
					myProgressDialog.initDialog();
					// The network call runs off the UI thread, and its result returns through
					// newhander.
					Thread nLoginThread = new Thread(regeditRunnable);
					nLoginThread.start();
				}
				break;
			case R.id.back_button:
				finish();
				break;
		}
		
		
	}
	
	/**
	 * 删除登录信息，返回首页
	 */
	private void deleteOauth()
	{
		// The status is ignored: onComplete sets result 0 and finishes whether or not removal
		// succeeded.
		mController.deleteOauth(this, mTestMedia, new SocializeListeners.SocializeClientListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
              setResult(0);//删除授权成功，返回0，重新授权
              finish();
            }

        });
	}

	private Runnable regeditRunnable = new Runnable() {

		public void run() {

			Message nMsg = new Message();
			try {
				// Age is parsed here, so a non-numeric age such as "abc" throws and is reported as
				// outcome 2; the third argument is empty and the seventh is the constant 2.
				HashMap nMap = Cls_User_Post.RegeditUserFormThird(fEmail,
						fPassWord,"",fUserNiceName, nUser.getTel(), nUser.getSource(), Integer
								.parseInt(fUserAge), 2, fUserSkin, nUser.getAvatar(),nUser.getUserName(),SnsUserInfoBLL.getDeviceToken(getApplication()));

				Log.i("nMap", "注册返回");
				// Only code "1" counts as success, and in that case "data" holds the created User.
				if (nMap.get("code").toString().equals("1")) {

					Log.i("创建用户成功", "创建用户成功");
					nMsg.what = 1;
					nMsg.obj = "创建用户成功";
					// The user is stored before the message is sent, so the saved record is
					// already updated when the handler finishes the activity.
					nUser = (User) nMap.get("data");
					// 写入数据库保存
					SnsUserInfoBLL.SetUserObject(UserRegisterInputActivity.this, nUser);
				} else {
					Log.i("创建用户失败", "创建用户失败：" + nMap.get("msg").toString());
					nMsg.what = 0;
					nMsg.obj = nMap.get("msg").toString();
				}
			} catch (Exception ee) {
				Log.i("创建用户出现异常", "创建用户出现异常：" + ee.getMessage());
				nMsg.what = 2;
				nMsg.obj = "创建用户出现异常：" + ee.getMessage();
			}
			// Exactly one message is sent per attempt: 0 for a server refusal, 1 for success and 2
			// for an exception.
			newhander.sendMessage(nMsg);
		}
	};
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	public Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					Toast.makeText(UserRegisterInputActivity.this, msg.obj.toString()+ "请选择邮箱登录,谢谢！", Toast.LENGTH_LONG).show();
					
					break;
				case 1:
					Toast.makeText(UserRegisterInputActivity.this, "注册成功，欢迎您成为美肤的成员。", Toast.LENGTH_LONG).show();
					// Result 100 tells the caller that registration succeeded, unlike the 0 set by
					// deleteOauth.
					setResult(100);
					finish();
					break;
				case 2:
					Toast.makeText(UserRegisterInputActivity.this, "注册失败，请检查网络或稍后再注册。", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			} catch (Exception ee) {
				
			}
			// Placed after the try so the dialog closes for every outcome, even if showing the
			// toast throws.
			myProgressDialog.colseDialog();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}


	
}
