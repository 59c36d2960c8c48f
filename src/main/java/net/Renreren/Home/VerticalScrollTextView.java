/*
 * Shows an array of strings one at a time, each scrolling up into the next. A single handler
 * drives the loop: after a pause of fDuration ms it raises fOffset every STEP_TIME ms and redraws.
 * When the offset reaches 1, it moves to the next index, sets that text and pauses again. onDraw
 * draws the current line lifted by fOffset times the height, with the next line one height below
 * it.
 */
package net.Renreren.Home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import net.Renreren.BeautySPA.R;

/**
 * 多行文字上下轮播：每隔animationDuration毫秒向上滚出一行
 */
public class VerticalScrollTextView extends TextView {

	private static final int MSG_SCROLL = 1;
	private static final int STEP_TIME = 40; // 每帧间隔
	private static final int SCROLL_TIME = 400; // 一次滚动用时

	/**
	 * This is never null, because setTextArray maps null to an empty array; onDraw relies on that.
	 */
	private String[] fTexts = new String[0];
	private int fIndex = 0;
	private float fOffset = 0; // 已滚动的比例 0~1
	private int fDuration = 3000;

	public VerticalScrollTextView(Context context) {
		super(context);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scrollText);
		fDuration = a.getInt(R.styleable.scrollText_animationDuration, 3000);
		a.recycle();
	}

	public void setTextArray(String[] pTexts) {
		// Removes any pending step, so repeated calls do not run two scroll loops at once.
		mHandler.removeMessages(MSG_SCROLL);
		fTexts = pTexts == null ? new String[0] : pTexts;
		fIndex = 0;
		fOffset = 0;
		setText(fTexts.length > 0 ? fTexts[0] : "");
		// With zero or one string no message is queued, so the text stays still.
		if (fTexts.length > 1)
			mHandler.sendEmptyMessageDelayed(MSG_SCROLL, fDuration);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 40 / 400 adds 0.1 per step, so one scroll takes about ten steps, roughly 400 ms.
			fOffset += (float) STEP_TIME / SCROLL_TIME;
			if (fOffset >= 1) {
				fOffset = 0;
				fIndex = (fIndex + 1) % fTexts.length;
				setText(fTexts[fIndex]);
				sendEmptyMessageDelayed(MSG_SCROLL, fDuration);
			} else {
				invalidate();
				sendEmptyMessageDelayed(MSG_SCROLL, STEP_TIME);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		if (fTexts.length == 0) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		float h = getHeight();
		// Ascent is negative, so (h - ascent - descent) / 2 centres the text vertically.
		// Subtracting fOffset * h lifts it: offset 0.5 in a 40 px view raises it 20 px.
		float y = (h - fm.ascent - fm.descent) / 2 - fOffset * h;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), h);
		canvas.drawText(fTexts[fIndex], getPaddingLeft(), y, paint);
		// The next line is drawn only during a scroll, one full height lower, so it slides in as
		// the current line leaves. The clip hides whatever lies outside the view.
		if (fOffset > 0)
			canvas.drawText(fTexts[(fIndex + 1) % fTexts.length], getPaddingLeft(), y + h, paint);
		canvas.restore();
	}

}
