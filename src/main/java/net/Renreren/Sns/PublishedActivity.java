/*
 * Composes either a reply to a thread or a new post in a section, with an optional picture.
 * onCreate reads the intent extras and sets up the form, or hands off to the section picker when a
 * post has no section. SendData checks the login and the fields, stores the subject, body and type
 * in fields, disables the send button and starts a thread running postRunnable. That thread calls
 * Cls_Bar_Post with those fields and always posts one message to newhander, which closes the
 * screen on success or shows the error and re-enables sending.
 */
package net.Renreren.Sns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.R;
import net.Renreren.PicSelect.PicAndBase64BLL;
import net.Renreren.UserCenter.SnsUserInfoBLL;
import net.Renreren.UserCenter.UserMainActivity;
import net.Renreren.UserCenter.UserRegisterActivity;

/**
 * 发帖/回复。IsPost为true时回复主题(ThreadId, Subject, Content)，否则在圈子(Section)中发帖，
 * bodyType 1：提问，0：发帖。没有圈子时先去选择圈子(PostSelTypeListActivity)。可附一张图片(拍照或相册)。
 * 成功后 setResult(100)，SnsBarListBigContent 据此刷新。
 */
@SuppressLint("HandlerLeak")
public class PublishedActivity extends Activity {

	boolean fIsPost = false;// true回复，false发帖
	BarSection fSection = null;
	/**
	 * Stays "0" when the intent has no "bodyType". For a new post it is re-read from the radio
	 * group on send.
	 */
	String fBodyType = "0";
	/**
	 * Set only in reply mode and 0 otherwise.
	 */
	long fThreadId = 0;
	String fSubject = "";
	String fBody = "";

	TextView txtTitle;
	TextView txtGroupName;
	EditText editSubject;
	EditText editBody;
	RadioGroup rgType;
	ImageView imgPicture;
	/**
	 * Null until a picture is chosen, and then sent as "".
	 */
	Bitmap fPicture = null;
	Button btnSend;
	MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fIsPost = getIntent().getBooleanExtra("IsPost", false);
		if (getIntent().getStringExtra("bodyType") != null)
			fBodyType = getIntent().getStringExtra("bodyType");
		fSection = (BarSection) getIntent().getParcelableExtra("Section");
		// SelectSection finishes this activity before any layout is set, so the return keeps the
		// code below from touching views that do not exist.
		if (!fIsPost && fSection == null) {
			SelectSection();
			return;
		}
		setContentView(R.layout.picselect_activity_selectimg);
		myProgressDialog = new MyProgressDialog(this);

		txtTitle = (TextView) findViewById(R.id.activity_selectimg_Title);
		txtGroupName = (TextView) findViewById(R.id.txt_group_tip_name);
		editSubject = (EditText) findViewById(R.id.activity_selectimg_sendTitle);
		editBody = (EditText) findViewById(R.id.activity_selectimg_sendcontent);
		rgType = (RadioGroup) findViewById(R.id.radioGroup1);
		LinearLayout llGroup = (LinearLayout) findViewById(R.id.ll_post_goin);

		// In reply mode only the body is entered, so the section, type and subject controls are
		// hidden.
		if (fIsPost) {
			fThreadId = getIntent().getLongExtra("ThreadId", 0);
			txtTitle.setText("回复：" + getIntent().getStringExtra("Subject"));
			editBody.setHint(getIntent().getStringExtra("Content"));
			llGroup.setVisibility(View.GONE);
			findViewById(R.id.ll_sel_type).setVisibility(View.GONE);
			editSubject.setVisibility(View.GONE);
		} else {
			txtTitle.setText("发帖");
			txtGroupName.setText("发布到：" + fSection.getName());
			rgType.check(fBodyType.equals("1") ? R.id.radioGroupButton2
					: R.id.radioGroupButton1);
			// 换一个圈子
			llGroup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SelectSection();
				}
			});
		}

		View.OnClickListener backClick = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.backbutton).setOnClickListener(backClick);
		findViewById(R.id.line_back).setOnClickListener(backClick);

		imgPicture = (ImageView) findViewById(R.id.item_grida_image);
		imgPicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserRegisterActivity.selectPicture(PublishedActivity.this);
			}
		});

		btnSend = (Button) findViewById(R.id.activity_selectimg_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap nBitmap = UserRegisterActivity.getPicture(this, requestCode, resultCode, data);
		// Only a returned bitmap replaces the picture. Any other result leaves the current one in
		// place.
		if (nBitmap != null) {
			fPicture = nBitmap;
			imgPicture.setImageBitmap(fPicture);
		}
	}

	/** 选择圈子，选中后由PostSelTypeListActivity重新打开发帖页 */
	private void SelectSection() {
		Intent intent = new Intent(getApplication(), PostSelTypeListActivity.class);
		intent.putExtra("bodyType", fBodyType);
		startActivity(intent);
		finish();
	}

	private void SendData() {
		// A viewer who is not logged in (uid 0 or less) is sent to log in. Nothing is sent, and
		// the user must tap send again afterwards.
		if (SnsUserInfoBLL.getUid(getApplication()) <= 0) {
			Intent intent = new Intent(getApplication(), UserMainActivity.class);
			startActivityForResult(intent, 100);
			return;
		}
		fSubject = editSubject.getText().toString().trim();
		fBody = editBody.getText().toString().trim();
		// The subject is required only for a new post. Trimming makes a whitespace-only entry
		// count as empty.
		if (!fIsPost && fSubject.equals("")) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
			return;
		}
		if (fBody.equals("")) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// A reply keeps the incoming type, which BarPost does not take.
		if (!fIsPost)
			fBodyType = rgType.getCheckedRadioButtonId() == R.id.radioGroupButton2 ? "1"
					: "0";
		// Disabled before the thread starts, so a second tap cannot send twice. The handler
		// enables it again only on failure.
		btnSend.setEnabled(false);
		myProgressDialog.initDialog();
		new Thread(postRunnable).start();
	}

	private Runnable postRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			// Starts as a failure with a generic text. Only code 1 turns it into success, and an
			// exception leaves this default.
			nMsg.what = -1;
			nMsg.obj = fIsPost ? "回复失败" : "发帖失败";
			try {
				Long nUid = SnsUserInfoBLL.getUid(getApplication());
				// The Base64 encoding runs here on the worker thread, not on the main thread.
				String nPic = fPicture == null ? "" : PicAndBase64BLL.bitmapToBase64(fPicture);
				HashMap nMap;
				if (fIsPost)
					nMap = Cls_Bar_Post.BarPost(nUid, fThreadId, 0L, fBody, nPic);
				else
					nMap = Cls_Bar_Post.BarCreate(nUid, fSection.getSectionId(),
							fSubject, fBody, nPic, fBodyType);
				if (Integer.valueOf(nMap.get("code").toString()) == 1) {
					nMsg.what = 1;
				} else {
					// Any code other than 1 shows the server's "msg" text instead of the generic
					// one.
					nMsg.obj = nMap.get("msg").toString();
				}
			} catch (Exception ex) {
			} finally {
				// Sent in finally, so every send ends with exactly one message and the dialog
				// always closes.
				newhander.sendMessage(nMsg);
			}
		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may update views.
	 */
	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			if (myProgressDialog.isShowing())
				myProgressDialog.colseDialog();
			if (msg.what == 1) {
				Toast.makeText(PublishedActivity.this,
						fIsPost ? "回复成功" : "发帖成功", Toast.LENGTH_SHORT).show();
				setResult(100);
				finish();
			} else {
				btnSend.setEnabled(true);
				Toast.makeText(PublishedActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
