/*
 * Posts a weibo with text and an optional picture for the signed-in user. The picture comes from
 * UserRegisterActivity.selectPicture and getPicture. Sending runs sendRunnable on a worker thread,
 * which calls Cls_WeiBo_Post and posts 1 or 0 to newhander on the UI thread. When the activity was
 * opened as a sign-in mood post, a successful send also records the user in DataBaseBLL.
 */
package net.Renreren.WeiBoShow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.R;
import net.Renreren.PicSelect.PicAndBase64BLL;
import net.Renreren.SqlDb.DataBaseBLL;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserRegisterActivity;

/**
 * 发微博：文字加一张可选图片。带IsSignWeiBo="1"时(签到心情)发送成功后记下该用户已发过签到微博。
 */
@SuppressLint("HandlerLeak")
public class CreateWeiBoActivity extends Activity implements View.OnClickListener {
	EditText txtBody;
	ImageView imgPicture;
	Bitmap fPicture = null;
	String fBody = "";
	Boolean fIsSignWeiBo = false;
	MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_create_content);
		myProgressDialog = new MyProgressDialog(this);
		// A missing extra gives null, and "1".equals(null) is false, so only an explicit "1" marks
		// a sign-in post.
		fIsSignWeiBo = "1".equals(getIntent().getStringExtra("IsSignWeiBo"));
		txtBody = (EditText) findViewById(R.id.activity_selectimg_sendcontent);
		imgPicture = (ImageView) findViewById(R.id.image);
		imgPicture.setOnClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		findViewById(R.id.activity_selectimg_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			UserRegisterActivity.selectPicture(this);
			break;
		case R.id.activity_selectimg_send:
			fBody = txtBody.getText().toString().trim();
			if (fBody.equals("")) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				myProgressDialog.initDialog();
				new Thread(sendRunnable).start();
			}
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap nBitmap = UserRegisterActivity.getPicture(this, requestCode, resultCode, data);
		if (nBitmap != null) {
			// A cancelled or failed pick returns null and keeps any picture chosen earlier.
			fPicture = nBitmap;
			imgPicture.setImageBitmap(fPicture);
		}
	}

	private Runnable sendRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				Long nUid = SnsUserInfoBLL.getUid(getApplication());
				// Without a picture, an empty string is sent in place of the Base64 image.
				HashMap nMap = Cls_WeiBo_Post.WeiBoCreate(nUid, fBody, fPicture == null ? "" : PicAndBase64BLL.bitmapToBase64(fPicture));
				nMsg.what = nMap.get("code").toString().equals("1") ? 1 : 0;
				nMsg.obj = nMap.get("msg");
				if (nMsg.what == 1 && fIsSignWeiBo) {
					// The stored value is the uid followed by "1", e.g. uid 42 gives "421"; it is
					// written only after the server accepted the post.
					DataBaseBLL.AddInfomationData(getApplication(), "IsSignWeiBo", nUid + "1");
				}
			} catch (Exception e) {
				nMsg.what = 0;
				nMsg.obj = "发送失败，请检查网络。";
			}
			newhander.sendMessage(nMsg);
		}
	};

	public Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myProgressDialog.colseDialog();
			// Only what 1 finishes; on failure the text and picture stay so the user can send
			// again.
			if (msg.what == 1) {
				Toast.makeText(CreateWeiBoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(CreateWeiBoActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
