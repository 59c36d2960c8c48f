/*
 * Shows images from a comma-separated address list in a ViewFlipper, one ImageView per entry,
 * loaded through ImageLoader at screen width. A long press stores the shown page's address in
 * fSaveUrl and starts a thread. That thread fetches the bitmap, writes it as a JPEG and posts the
 * result to newhander, which shows a toast on the UI thread.
 */
package net.Renreren.PicSelect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;
import net.Renreren.SqlDb.Configuration;

/**
 * 看图：extra ImageList 为图片地址(多张以","分隔)，点击看下一张，最后一张点击关闭；
 * 长按把当前图片保存到存储卡的 aimrpandamen + DirPath 目录。
 */
@SuppressLint("HandlerLeak")
public class ShowListImageView extends Activity {

	ViewFlipper fFlipper;
	String[] fImageList;
	String fDirPath = "";
	ImageLoader imageLoader;
	String fSaveUrl = "";// 要保存的图片地址
	String fSavePath = "";// 保存后的文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_showlist);
		fDirPath = getIntent().getStringExtra("DirPath");
		// Each comma-separated entry becomes one page, e.g. "a,b,c" gives three.
		fImageList = getIntent().getStringExtra("ImageList").split(",");

		imageLoader = new ImageLoader(getApplicationContext());
		imageLoader.REQUIRED_SIZE = getResources().getDisplayMetrics().widthPixels;

		fFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);
		for (int i = 0; i < fImageList.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.FIT_CENTER);
			imageLoader.DisplayImage(fImageList[i], imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With three images, taps on children 0 and 1 advance and a tap on child 2
					// closes.
					if (fFlipper.getDisplayedChild() < fFlipper.getChildCount() - 1)
						fFlipper.showNext();
					else
						finish();
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// The flipper's displayed index picks the address, so the saved image is the
					// page on screen.
					fSaveUrl = fImageList[fFlipper.getDisplayedChild()];
					new Thread(saveRunnable).start();
					return true;
				}
			});
			fFlipper.addView(imageView);
		}
	}

	/** 保存当前显示的图片 */
	private Runnable saveRunnable = new Runnable() {
		public void run() {
			Message nMsg = new Message();
			try {
				Bitmap nBitmap = imageLoader.getBitmap(fSaveUrl);
				File nDir = new File(Environment.getExternalStorageDirectory(),
						Configuration.DB_PATH + fDirPath);
				// The result of mkdirs is not checked. If the folder is missing, opening the
				// stream throws and the catch reports failure.
				nDir.mkdirs();
				// The file name is the text after the last "/" plus ".jpg", e.g. ".../p/123.png"
				// becomes "123.png.jpg".
				File nFile = new File(nDir, fSaveUrl.substring(fSaveUrl.lastIndexOf("/") + 1)
						+ ".jpg");
				FileOutputStream nOut = new FileOutputStream(nFile);
				nBitmap.compress(Bitmap.CompressFormat.JPEG, 90, nOut);
				nOut.close();
				fSavePath = nFile.getPath();
				nMsg.what = 1;
			} catch (Exception ex) {
				nMsg.what = -1;
			} finally {
				// Exactly one message is sent: 1 on success, -1 on any failure, including a null
				// bitmap.
				newhander.sendMessage(nMsg);
			}
		}
	};

	public Handler newhander = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				Toast.makeText(ShowListImageView.this, "图片已保存到" + fSavePath,
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(ShowListImageView.this, "图片保存失败",
						Toast.LENGTH_SHORT).show();
		}
	};
}
