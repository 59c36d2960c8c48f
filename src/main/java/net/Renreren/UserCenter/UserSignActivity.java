/*
 * Shows the signed-in user's check-in status (today's or tomorrow's reward, consecutive and total
 * days, and points) and sends a check-in request on a worker thread. init fills the views from
 * fUser. After a successful response, the handler replaces fUser with the returned user, saves it
 * and calls init again so the screen reflects the new counts. Check-in is triggered by tapping the
 * image or by the write-mood button, which also opens the post screen.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.Renreren.BeautySPA.R;
import net.Renreren.Home.Cls_Home_Post;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.WeiBoShow.CreateWeiBoActivity;

/**
 * 会员中心-会员签到
 */
@SuppressLint("HandlerLeak")
public class UserSignActivity extends Activity {

	Button backbutton = null;
	
	ImageView imvSign = null;
	TextView txtRemark = null;
	TextView txtSignContinuous = null;
	TextView txtSignTotal = null;
	TextView txtTradePoints = null;
	Button btnWriteMood = null;
	Button btnSignThread = null;
	/**
	 * User 对象
	 */
	User fUser;
	// 请求参数
	HashMap fHashMap;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.sign);

		fUser = SnsUserInfoBLL.GetUserObject(this.getApplication());

		// finish does not end onCreate, so the views are still looked up and init still runs for a
		// user with uid 0 or less.
		if (fUser.getUid() <= 0) {
			this.finish();
		}
		backbutton = (Button)findViewById(R.id.backbutton);
		
		imvSign = (ImageView)findViewById(R.id.imvSign);
		txtRemark = (TextView)findViewById(R.id.txtRemark);
		txtSignContinuous = (TextView)findViewById(R.id.txtSignContinuous);
		txtSignTotal = (TextView)findViewById(R.id.txtSignTotal);
		txtTradePoints = (TextView)findViewById(R.id.txtTradePoints);
		btnWriteMood = (Button)findViewById(R.id.btnWriteMood);
		btnSignThread = (Button)findViewById(R.id.btnSignThread);
		
		init();
	}
	
	private Runnable accSignRunnable = new Runnable() {
		@Override
		public void run() {
			
			try {
			
				fHashMap =  Cls_User_Post.UserSign(String.valueOf(SnsUserInfoBLL
						.getUid(UserSignActivity.this.getApplication())), "","");
			
			} catch (Exception ee) {			
				// The finally block still runs after this return, so the handler is signalled
				// whether or not the request threw.
				return;
			}
			finally{
				newhander.sendEmptyMessage(1);
			}

		}
	};
	
@SuppressLint("HandlerLeak")
public Handler newhander = new Handler() {
@Override
public void handleMessage(Message msg) {
	switch (msg.what) {
	case 1:
		  try {
			 // Only code 1 updates the screen; any other code shows nothing, while a missing map,
			 // a missing key or a non-numeric code lands in the failure toast.
			 if(Integer.valueOf(fHashMap.get("code").toString()) == 1)
			 {
				 Toast.makeText(getApplication(), "签到成功！", Toast.LENGTH_SHORT).show();
				 // 重新取用户信息
				 fUser = (User)fHashMap.get("data");
				// 写入数据库保存
				SnsUserInfoBLL.SetUserObject(getApplication(), fUser);
				
				 // init runs again with the new user, and it re-reads the sign date and replaces
				 // the listeners.
				 init();
			 }
	
		} catch (Exception ex) {
			Toast.makeText(getApplication(), "签到失败，请稍候尝试！", Toast.LENGTH_SHORT).show();
		}
		break;

	default:
		break;
	}
}
};
	/**
	 * 判断图标状态
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private Boolean IsSign()
	{
		Boolean IsSign = false;
		
		// Dates are compared as yyyy-MM-dd strings in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String nCurDate = formatter.format(curDate);
	
		if(fUser.getLastSignDate().equals(nCurDate))
		{
			IsSign = true;
		}
		return IsSign;
	}
	/**
	 * 是否连续签到
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private Boolean IsContinuousSign()
	{
		Boolean IsContinuous = false;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Yesterday is found by subtracting 86,400,000 ms, which fits in an int.
		Date curDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);// 获取昨天时间
		String ZUOTIAN = formatter.format(curDate);	
		// The streak counts only if the last check-in was yesterday or today; otherwise the screen
		// shows 0 days.
		if(fUser.getLastSignDate().equals(ZUOTIAN))
		{
			IsContinuous = true;
		}else
		{
			Date curDateX = new Date(System.currentTimeMillis());// 获取当前时间
			String nCurDateX = formatter.format(curDateX);		
			if(fUser.getLastSignDate().equals(nCurDateX))
			{
				IsContinuous = true;
			}else
			{
				IsContinuous =  false;
			}
		}
		
		return IsContinuous;
	}
	
	/**
	 * 将签到信息写入界面
	 */
	private void init() {
	
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if(IsSign())
		{
			imvSign.setBackgroundResource(R.drawable.sign1);
			// 显示明天可以领取多少
			txtRemark.setText("明天可领取"+((fUser.getSigntime()+1)*2<=10?((fUser.getSigntime()+1)*2):10)+"美币");
		}else
		{
			// Today's reward treats a signtime of 0 as 1: 0 gives 2, 4 gives 8, and 7 gives 14,
			// capped to 10.
			txtRemark.setText("今天可以领取"+((fUser.getSigntime()==0?1:
				fUser.getSigntime())*2<=10?((fUser.getSigntime()==0?1:
					fUser.getSigntime())*2):10)+"美币");
			imvSign.setBackgroundResource(R.drawable.sign);
			//签到
			imvSign.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					ThreadSign(true);
				}
			});
		}		
		
		// 显示连续签到
		if(IsContinuousSign())
		{
			txtSignContinuous.setText(fUser.getSigntime()+"天");
		}else
		{
			txtSignContinuous.setText("0"+"天");
		}
		txtSignTotal.setText(fUser.getSigntimetotal()+"天");
		// 积分
		txtTradePoints.setText(fUser.getTrad());
		
		btnWriteMood.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//发微博
				ThreadSign(false);
				Intent intentWeiBo = new Intent(UserSignActivity.this.getApplication(),CreateWeiBoActivity.class);
				// The stored flag is compared with the uid followed by "1", for example uid 42
				// gives "421"; when they differ, the post screen receives IsSignWeiBo = "1".
				if(!DataBaseBLL.getInformationData("IsSignWeiBo", UserSignActivity.this.getApplication()).
						equals(fUser.getUid() + "1"))
				{
					intentWeiBo.putExtra("IsSignWeiBo", "1");
				}
				startActivity(intentWeiBo); 
			}
		});
		
		btnSignThread.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//签到帖子界面
				Cls_Home_Post.ViewFormData(UserSignActivity.this
						, "2","19588","");
			}
		});
	
	}
	
	private void ThreadSign(Boolean pIsRemind)
	{
		// The signed image and tomorrow's reward are shown before the server answers, using the
		// same formula as init.
		if(!IsSign())
		{
			//签到
			imvSign.setBackgroundResource(R.drawable.sign1);
			// 显示明天可以领取多少
			txtRemark.setText("明天可领取"+((fUser.getSigntime()+1)*2<=10?((fUser.getSigntime()+1)*2):10)+"美币");
			//开启签到线程
			Thread thread = new Thread(accSignRunnable);
			thread.start();
			
		}else
		{
			// A tap on the image passes true and gets the reminder, while the write-mood button
			// passes false and stays silent.
			if(pIsRemind)
			{
				Toast.makeText(getApplication(), "今天已经签到，明天再来吧！", Toast.LENGTH_SHORT).show();			
			}	
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
}
