/*
 * Shows a modal dialog with a tip text and one image that cycles through three progress frames
 * until the dialog is closed or cancelled. initDialog fills the layout and starts a background
 * thread that posts to handler while flags is true, and handler swaps the frame on the thread that
 * built this object. colseDialog and the cancel listener clear flags to stop that thread, which
 * then sets flags back to true for the next initDialog.
 */
package net.Renreren.BLL;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.Renreren.BeautySPA.R;

//处理进度条方法
public class MyProgressDialog{
	Context context;
	int i = 1;
	Dialog dialog;
	boolean flags;
	boolean isChange = false;
	ImageView[] imageView ;
	ImageView imageView1;
	int indexImg = 0;
	TextView txtTip;
	String tempTip = "";//用于存放当前传递的提示符
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 依次切换进度图片
			switch(indexImg){
						case 0:									
							imageView[0].setImageDrawable(context.getResources().getDrawable(R.drawable.progress_image1));
							break;
						case 1:									
							imageView[0].setImageDrawable(context.getResources().getDrawable(R.drawable.progress_image2));									
							break;
						case 2:				
							imageView[0].setImageDrawable(context.getResources().getDrawable(R.drawable.progress_image3));									
							break;
			}	
			indexImg++;
			if(indexImg>2)
				indexImg=0;
			super.handleMessage(msg);
		}
	};
	public MyProgressDialog(Context context) {
		this.context = context;
		flags = true;
		dialog = new Dialog(context, R.style.dialog);
		// Field initializers run before the constructor body, so onCancelListener is already set
		// when it is registered here.
		dialog.setOnCancelListener(onCancelListener);
	}
	
	public void initDialog(String pTempTip){
		this.tempTip = pTempTip;
		initDialog();
	}

	public void initDialog() {
		LayoutInflater Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View progressview = Inflater.inflate(R.layout.myprogressdialog, null);
		dialog.setContentView(progressview);		
		try {
			// Once tempTip has been filled from the stored tip it is no longer empty, so later
			// initDialog calls reuse it instead of reading the tip again.
			if(this.tempTip.equals(""))
				this.tempTip = "\n" + XMLOperating.getShowTip(context);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		txtTip = (TextView)dialog.findViewById(R.id.progress_txttip);
		txtTip.setText(this.tempTip);
		
		imageView1 = (ImageView) dialog.findViewById(R.id.progress_imageview1);
		imageView = new ImageView[]{imageView1};		
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The first frame change comes after 300 ms, and each later one comes 350 ms
					// after the last.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				while (flags) {
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(350);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				flags = true;
			}
		}).start();
		dialog.show();
	}

	public void colseDialog() {
		flags = false;
		dialog.dismiss();
	}

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			flags = false;
			dialog.dismiss();
			System.out.println("cancel!!!!");
		}
	};
        
    public boolean isShowing(){
    	return dialog.isShowing();
    }
}
