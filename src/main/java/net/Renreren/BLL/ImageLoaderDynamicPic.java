package net.Renreren.BLL;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 与 ImageLoader 相同，另外在 isAutoImage 为 true 时把 ImageView 设为 defaultWidth 宽、按图片宽高比算出的高。
 */
public class ImageLoaderDynamicPic extends ImageLoader {
	/** 图片显示宽度（像素） */
	public int defaultWidth = 0;
	/** 是否按图片比例调整 ImageView 大小 */
	public boolean isAutoImage = false;

	public ImageLoaderDynamicPic(Context context) {
		super(context);
	}

	@Override
	protected void showBitmap(ImageView imageView, Bitmap bitmap) {
		if (isAutoImage) {
			ViewGroup.LayoutParams nParams = imageView.getLayoutParams();
			int nHeight = defaultWidth * bitmap.getHeight() / bitmap.getWidth();
			if (nParams == null) {
				nParams = new ViewGroup.LayoutParams(defaultWidth, nHeight);
			} else {
				nParams.width = defaultWidth;
				nParams.height = nHeight;
			}
			imageView.setLayoutParams(nParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageView.setImageBitmap(bitmap);
	}
}
