/*
 * Activity that shows a single picture, given by the "picUrl" extra, inside a ViewFlipper.
 * onCreate calls setupViews, which reads the extra, measures the display into mDisplyMetrcs and
 * adds the one ImageView built by addImageView. addImageView starts the load through ImageLoader
 * at REQUIRED_SIZE 200 and sets the matrix scale type. Both the back button and the line_back
 * layout finish the activity, and touches on the image and the activity are consumed without
 * changing the view.
 */
package net.Renreren.Sns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;

import net.Renreren.BLL.ImageLoader;
import net.Renreren.BeautySPA.R;

public class ShowBigPicture extends Activity implements OnTouchListener {

	private String picName = "";
	private DisplayMetrics mDisplyMetrcs;
	private ViewFlipper flipper;
	public ImageLoader imageLoader;
	private Bitmap mBitmap;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	/**
	 * mode holds one of NONE, DRAG or ZOOM; NONE is declared further down, but as a compile-time
	 * constant it can already be used in this initializer.
	 */
	private int mode = NONE;
	private final PointF prev = new PointF();
	private final PointF mid = new PointF();
	private float dist = 1f;
	private static final float MAX_SCALE = 4f; // 最大缩放为4倍
	private float minScaleR; // 最小缩放比例
	private static final int NONE = 0; // 初始状态
	private static final int DRAG = 1; // 拖动
	private static final int ZOOM = 2; // 缩放
	private ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_image_preview);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner is shown before setupViews starts the image request, and goes once it is set up.
		dialog.show();
		setupViews();
		dialog.dismiss();
		
		Button photo_bt_exit=(Button) findViewById(R.id.backbutton);   
		photo_bt_exit.setOnClickListener(new Button.OnClickListener(){   
		    @Override   
		    public void onClick(View v) {   
		    	finish();  //销毁当前的Activity
		    }   
		});
		LinearLayout lineBack = (LinearLayout) findViewById(R.id.line_back);   
		lineBack.setOnClickListener(new LinearLayout.OnClickListener(){   
		    @Override   
		    public void onClick(View v) {   
		    	finish();  //销毁当前的Activity
		    }   
		});
	}
		
	private void setupViews() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			picName = bundle.getString("picUrl");
		}
		imageLoader = new ImageLoader(getApplication());
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);
		mDisplyMetrcs = new DisplayMetrics();
		// Fills mDisplyMetrcs with the default display's size and density in pixels.
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplyMetrcs);
		flipper.addView(addImageView());
        
	}

	private View addImageView() {
		ImageView iv = new ImageView(this);
		
		imageLoader.REQUIRED_SIZE = 200;
		imageLoader.DisplayImage(picName, iv);
		// With ScaleType.MATRIX, the image is drawn through the view's image matrix instead of
		// being fitted. While that matrix is left as identity, the bitmap sits at its own size
		// from the top-left corner.
		iv.setScaleType(ScaleType.MATRIX);
		iv.setOnTouchListener(this);
		return iv;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}
	
	 /**
	  * Returning true claims every touch on the image, so no other listener or the view's own
	  * handling gets the gesture.
	  */
	 @Override
	 public boolean onTouch(View v, MotionEvent event) {

		 return true;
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
