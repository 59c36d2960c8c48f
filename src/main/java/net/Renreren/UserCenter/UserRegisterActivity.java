/*
 * Edits the signed-in user's profile, changes the avatar and logs out, and also supplies the photo
 * pick and decode helpers that CreateWeiBoActivity uses. The form is filled from the User stored
 * by SnsUserInfoBLL. Saving, or picking a new avatar, runs a worker Runnable that posts to
 * Cls_User_Post; on success RefreshUser reloads the user and stores it again. Results return
 * through newhander on the UI thread as 1 (saved, finish), 2 (avatar shown) or 0 (toast with a
 * message). fUser and fAvatar are shared between the UI thread and the workers.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BLL.MyProgressDialog;
import net.Renreren.BeautySPA.R;
import net.Renreren.PicSelect.PicAndBase64BLL;

/**
 * 个人资料：修改资料、更换头像、退出登录。
 */
@SuppressLint("HandlerLeak")
public class UserRegisterActivity extends Activity implements View.OnClickListener {
	ImageView fIvUserAvatar;
	EditText txtNickName, txtAge, txtWeiXin, txtPhone, txtArea, txtIntro;
	TextView txtSex, txtSkin;
	/**
	 * Loaded once in onCreate and replaced by RefreshUser on the worker thread after each
	 * successful update.
	 */
	User fUser;
	/**
	 * Last bitmap returned by getPicture; avatarRunnable uploads it, and newhander shows it only
	 * once the upload succeeds.
	 */
	Bitmap fAvatar = null;
	MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register);
		myProgressDialog = new MyProgressDialog(this);
		fUser = SnsUserInfoBLL.GetUserObject(this);
		fIvUserAvatar = (ImageView) findViewById(R.id.ivUser_Avatar);
		txtNickName = (EditText) findViewById(R.id.text_nickname);
		txtAge = (EditText) findViewById(R.id.edit_sage_data);
		txtSex = (TextView) findViewById(R.id.edit_sex_data);
		txtSkin = (TextView) findViewById(R.id.edit_skin_data);
		txtWeiXin = (EditText) findViewById(R.id.edit_weixin_data);
		txtPhone = (EditText) findViewById(R.id.edit_phone_data);
		txtArea = (EditText) findViewById(R.id.edit_area_data);
		txtIntro = (EditText) findViewById(R.id.edit_intro_data);
		((TextView) findViewById(R.id.edit_logintype_data)).setText(fUser.getSource().equals("") ? fUser.getEmail() : fUser.getSource());
		// The login-type row above shows the email when source is empty, otherwise the third-party
		// platform name.
		txtNickName.setText(fUser.getNickName());
		txtAge.setText(String.valueOf(fUser.getAge()));
		txtSex.setText(fUser.getSex());
		txtSkin.setText(fUser.getSkin());
		txtWeiXin.setText(fUser.getContact());
		txtPhone.setText(fUser.getTel());
		txtArea.setText(fUser.getAddress());
		txtIntro.setText(fUser.getIntroduction());
		new ImageLoader(getApplication()).DisplayImage(fUser.getAvatarBig(), fIvUserAvatar);
		int[] nIds = { R.id.line_back, R.id.backbutton, R.id.btnSave, R.id.btnExitLogin, R.id.rel_user_edit_head_one, R.id.rel_user_sex, R.id.rel_user_skin };
		for (int nId : nIds) {
			findViewById(nId).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_user_edit_head_one:
			selectPicture(this);
			break;
		case R.id.rel_user_sex:
			// When saving, only "男" maps to 1; "女" or any other text, including empty, maps to 2.
			showItems("性别选择", new String[] { "女", "男" }, txtSex);
			break;
		case R.id.rel_user_skin:
			showItems("肤质选择", getResources().getStringArray(R.array.user_skin_arry), txtSkin);
			break;
		case R.id.btnSave:
			// Only the nickname is required; every other field may be left empty.
			if (txtNickName.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			} else {
				myProgressDialog.initDialog();
				new Thread(saveRunnable).start();
			}
			break;
		case R.id.btnExitLogin:
			new AlertDialog.Builder(this).setTitle("友情提示").setIcon(R.drawable.user_icon).setMessage("确定退出登录吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// uid为0的用户会清空本地登录记录
							SnsUserInfoBLL.SetUserObject(UserRegisterActivity.this, new User());
							finish();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			finish();
			break;
		}
	}

	private void showItems(String pTitle, final String[] pItems, final TextView pText) {
		new AlertDialog.Builder(this).setTitle(pTitle).setItems(pItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Which is the index of the tapped item, so the TextView receives the exact array
				// text.
				pText.setText(pItems[which]);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照(请求1)或从相册选择(请求2)，结果由getPicture取出；发微博界面也用它
	 */
	public static void selectPicture(final Activity pActivity) {
		new AlertDialog.Builder(pActivity).setTitle("选择图片").setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Request code 1 tells getPicture to read the bitmap from the "data" extra of
					// the camera result.
					pActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				} else {
					// Request code 2 tells getPicture to decode the stream behind the returned
					// content Uri.
					pActivity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 取出所选图片，宽度超过800时按比例缩小；没有图片时为null
	 */
	public static Bitmap getPicture(Activity pActivity, int requestCode, int resultCode, Intent data) {
		Bitmap nBitmap = null;
		try {
			// A cancelled pick gives a resultCode other than RESULT_OK, so the method returns
			// null.
			if (resultCode == RESULT_OK && data != null) {
				nBitmap = requestCode == 1 ? (Bitmap) data.getExtras().get("data") : BitmapFactory.decodeStream(pActivity.getContentResolver().openInputStream(data.getData()));
				if (nBitmap.getWidth() > 800) {
					// Keeps the aspect ratio using integer math, e.g. 1600x1200 becomes
					// 800x(1200*800/1600) = 800x600.
					nBitmap = Bitmap.createScaledBitmap(nBitmap, 800, nBitmap.getHeight() * 800 / nBitmap.getWidth(), true);
				}
			}
		} catch (Exception e) {
			// A missing extra, an unreadable stream or a failed decode ends here and yields null.
			nBitmap = null;
		}
		return nBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result passes through getPicture, so a null bitmap leaves fAvatar null
		// and starts no upload.
		fAvatar = getPicture(this, requestCode, resultCode, data);
		if (fAvatar != null) {
			myProgressDialog.initDialog();
			new Thread(avatarRunnable).start();
		}
	}

	// what: 1 资料已保存, 2 头像已更新, 0 失败(msg)
	private Runnable saveRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				// An empty age field keeps the stored age; non-numeric text throws and ends in the
				// catch with the save-failed message.
				int nAge = txtAge.getText().toString().equals("") ? fUser.getAge() : Integer.parseInt(txtAge.getText().toString());
				HashMap nMap = Cls_User_Post.UpdateUser(String.valueOf(fUser.getUid()), txtNickName.getText().toString().trim(), txtPhone.getText().toString(), nAge,
						txtSex.getText().toString().equals("男") ? 1 : 2, txtSkin.getText().toString(), txtIntro.getText().toString(), txtArea.getText().toString(), txtWeiXin.getText().toString());
				// The && short-circuits, so RefreshUser runs only after the update code "1". If
				// either step fails, what is 0 and the toast shows the update's msg.
				nMsg.what = nMap.get("code").toString().equals("1") && RefreshUser() ? 1 : 0;
				nMsg.obj = nMap.get("msg");
			} catch (Exception e) {
				nMsg.what = 0;
				nMsg.obj = "保存失败，请检查网络。";
			}
			newhander.sendMessage(nMsg);
		}
	};

	private Runnable avatarRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				// The bitmap is sent Base64-encoded together with the numeric uid.
				HashMap nMap = Cls_User_Post.UpdateAvatar(fUser.getUid(), PicAndBase64BLL.bitmapToBase64(fAvatar));
				nMsg.what = nMap.get("code").toString().equals("1") && RefreshUser() ? 2 : 0;
				nMsg.obj = nMap.get("msg");
			} catch (Exception e) {
				nMsg.what = 0;
				nMsg.obj = "上传头像失败，请检查网络。";
			}
			newhander.sendMessage(nMsg);
		}
	};

	/**
	 * 修改后重新取用户资料并保存到本地
	 */
	private boolean RefreshUser() {
		String nUid = String.valueOf(fUser.getUid());
		// The same uid string fills both of the first two parameters, followed by the device
		// token.
		HashMap nMap = Cls_User_Post.GetUserInfo(nUid, nUid, SnsUserInfoBLL.getDeviceToken(this));
		if (nMap.get("code").toString().equals("1")) {
			// Reassigning fUser here means later saves and uploads use the freshly fetched data.
			fUser = (User) nMap.get("data");
			SnsUserInfoBLL.SetUserObject(this, fUser);
			return true;
		}
		return false;
	}

	public Handler newhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myProgressDialog.colseDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(UserRegisterActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(UserRegisterActivity.this, "资料已保存", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				// fAvatar is shown only after the server accepted it and the stored user was
				// refreshed.
				fIvUserAvatar.setImageBitmap(fAvatar);
				Toast.makeText(UserRegisterActivity.this, "头像已更新", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
