package net.Renreren.BLL;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.Renreren.BeautySPA.R;

/**
 * 圆形图片（头像）。布局属性 border_thickness 为边框宽度，border_outside_color、border_inside_color
 * 为外圈、内圈边框颜色，未设颜色的那圈不画。
 */
public class RoundImageView extends ImageView {
	private int fBorderThickness = 0;
	private int fInsideColor = 0;
	private int fOutsideColor = 0;
	private Paint fPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		fBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		fInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		fOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null || getWidth() == 0 || getHeight() == 0)
			return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// 先画外圈，再画内圈，最后在剩下的圆里画图片
		if (fOutsideColor != 0) {
			fPaint.setColor(fOutsideColor);
			canvas.drawCircle(cx, cy, r, fPaint);
			r -= fBorderThickness;
		}
		if (fInsideColor != 0) {
			fPaint.setColor(fInsideColor);
			canvas.drawCircle(cx, cy, r, fPaint);
			r -= fBorderThickness;
		}
		canvas.drawCircle(cx, cy, r, getBitmapPaint(d, new RectF(cx - r, cy - r, cx + r, cy + r)));
	}

	/** 用图片填满 pRect（居中裁剪）的画笔 */
	static Paint getBitmapPaint(Drawable pDrawable, RectF pRect) {
		Bitmap nBitmap;
		if (pDrawable instanceof BitmapDrawable) {
			nBitmap = ((BitmapDrawable) pDrawable).getBitmap();
		} else {
			int w = pDrawable.getIntrinsicWidth() > 0 ? pDrawable.getIntrinsicWidth() : (int) pRect.width();
			int h = pDrawable.getIntrinsicHeight() > 0 ? pDrawable.getIntrinsicHeight() : (int) pRect.height();
			nBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas nCanvas = new Canvas(nBitmap);
			pDrawable.setBounds(0, 0, nCanvas.getWidth(), nCanvas.getHeight());
			pDrawable.draw(nCanvas);
		}
		float nScale = Math.max(pRect.width() / nBitmap.getWidth(), pRect.height() / nBitmap.getHeight());
		Matrix nMatrix = new Matrix();
		nMatrix.setScale(nScale, nScale);
		nMatrix.postTranslate(pRect.centerX() - nBitmap.getWidth() * nScale / 2, pRect.centerY() - nBitmap.getHeight() * nScale / 2);
		BitmapShader nShader = new BitmapShader(nBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		nShader.setLocalMatrix(nMatrix);
		Paint nPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		nPaint.setShader(nShader);
		return nPaint;
	}
}
