package net.Renreren.BLL;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片，圆角半径 8dp。
 */
public class RoundRectImageView extends ImageView {
	public RoundRectImageView(Context context) {
		super(context);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		float nRadius = 8 * getResources().getDisplayMetrics().density;
		RectF nRect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(nRect, nRadius, nRadius, RoundImageView.getBitmapPaint(d, nRect));
	}
}
