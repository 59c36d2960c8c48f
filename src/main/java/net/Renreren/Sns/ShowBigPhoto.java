/*
 * Full-screen activity that shows one picture, whose address comes in the "picUrl" intent extra,
 * in a title-less layout through ImageLoader. A short toast at the bottom tells the user what to
 * do, and a tap on the image finishes the activity. onResume and onPause pass through to the
 * analytics agent so the screen's sessions are counted.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;

public class ShowBigPhoto extends Activity {

	public ImageLoader imageLoader;
	private String picName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_entry);
		imageLoader = new ImageLoader(getApplication());
		imageLoader.stub_id = R.drawable.home_intro_1;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no extras, picName stays null and that null is what DisplayImage receives.
			picName = bundle.getString("picUrl");
		}

		ImageView img = (ImageView) findViewById(R.id.large_image);
		imageLoader.REQUIRED_SIZE = 200;
		imageLoader.DisplayImage(picName, img);
		Toast toast = Toast.makeText(this, "点击图片即可返回", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
		img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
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
