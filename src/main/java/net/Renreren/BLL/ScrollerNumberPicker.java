package net.Renreren.BLL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import net.Renreren.BeautySPA.R;

/**
 * 滚轮选择控件：竖直排列的一列文字，中间一行为选中项。拖动或快速滑动后停在最近的一行，
 * 点击上下的行则滚到该行。停下时通过 OnSelectListener.endSelect 报告序号和文字。
 * 属性取自 R.styleable.NumberPicker。
 */
public class ScrollerNumberPicker extends View {
	private static final int SCROLL_STEP = 1;
	private static final int STEP_TIME = 15;
	private static final int STEP_COUNT = 12;

	private ArrayList<String> fData = new ArrayList<String>();
	private int fSelected = 0;
	// 当前滚动位置（像素），第 i 行居中时为 i*fUnitHeight
	private float fScrollY = 0;
	private float fTargetY = 0;
	private int fStepLeft = 0;
	private float fLastY, fDownY;
	private boolean fIsMoved;
	private VelocityTracker fVelocity;
	private OnSelectListener onSelectListener;

	private int fNormalColor, fSelectedColor, fLineColor;
	private float fNormalSize, fSelectedSize, fUnitHeight, fMaskHeight;
	private int fItemNumber;
	private boolean fIsEnable;
	private Paint fPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int fTouchSlop, fMinFlingVelocity;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_STEP:
				if (fStepLeft <= 1) {
					fScrollY = fTargetY;
					fStepLeft = 0;
					invalidate();
					stopAt(Math.round(fTargetY / fUnitHeight));
				} else {
					fScrollY += (fTargetY - fScrollY) / fStepLeft;
					fStepLeft--;
					invalidate();
					sendEmptyMessageDelayed(SCROLL_STEP, STEP_TIME);
				}
				break;
			}
		}
	};

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		float sd = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		fNormalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xff999999);
		fNormalSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * sd);
		fSelectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xffe4397d);
		fSelectedSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * sd);
		fUnitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 36 * d);
		fItemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		fLineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xffe4397d);
		fMaskHeight = a.getDimension(R.styleable.NumberPicker_maskHight, 24 * d);
		fIsEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		fPaint.setTextAlign(Paint.Align.CENTER);
		fTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		fMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 10;
	}

	/**
	 * 换一组数据，选中项在新数据的范围内保留，否则回到第一行。
	 */
	public void setData(ArrayList<String> data) {
		handler.removeMessages(SCROLL_STEP);
		fData = data;
		if (fSelected >= fData.size())
			fSelected = 0;
		fScrollY = fSelected * fUnitHeight;
		invalidate();
	}

	/**
	 * 直接停在第 index 行，并当作一次选择结束报告给监听者。
	 */
	public void setDefault(int index) {
		String text = fData.get(index);
		handler.removeMessages(SCROLL_STEP);
		fSelected = index;
		fScrollY = index * fUnitHeight;
		invalidate();
		if (onSelectListener != null)
			onSelectListener.endSelect(index, text);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private void stopAt(int index) {
		fSelected = index;
		if (onSelectListener != null && index < fData.size())
			onSelectListener.endSelect(index, fData.get(index));
	}

	private float maxScroll() {
		return Math.max(0, fData.size() - 1) * fUnitHeight;
	}

	private void scrollTo(float y) {
		fTargetY = Math.max(0, Math.min(maxScroll(), Math.round(y / fUnitHeight) * fUnitHeight));
		fStepLeft = STEP_COUNT;
		handler.removeMessages(SCROLL_STEP);
		handler.sendEmptyMessage(SCROLL_STEP);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!fIsEnable || fData.size() == 0)
			return false;
		if (fVelocity == null)
			fVelocity = VelocityTracker.obtain();
		fVelocity.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(SCROLL_STEP);
			getParent().requestDisallowInterceptTouchEvent(true);
			fDownY = y;
			fLastY = y;
			fIsMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - fDownY) > fTouchSlop)
				fIsMoved = true;
			if (fIsMoved) {
				int old = Math.round(fScrollY / fUnitHeight);
				fScrollY = Math.max(0, Math.min(maxScroll(), fScrollY - (y - fLastY)));
				int now = Math.round(fScrollY / fUnitHeight);
				if (now != old && onSelectListener != null)
					onSelectListener.selecting(now, fData.get(now));
				invalidate();
			}
			fLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (fIsMoved) {
				fVelocity.computeCurrentVelocity(1000);
				// 快速滑动时按速度多滚一段距离，慢慢拖则停在松手处
				float v = fVelocity.getYVelocity();
				scrollTo(Math.abs(v) > fMinFlingVelocity ? fScrollY - v / 5 : fScrollY);
			} else {
				// 点击某一行：滚到该行
				scrollTo(fScrollY + Math.round((y - getHeight() / 2f) / fUnitHeight) * fUnitHeight);
			}
			fVelocity.recycle();
			fVelocity = null;
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (fItemNumber * fUnitHeight);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			h = MeasureSpec.getSize(heightMeasureSpec);
		else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
			h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
		int w = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			fPaint.setTextSize(fSelectedSize);
			w = 0;
			for (String s : fData)
				w = Math.max(w, (int) fPaint.measureText(s));
			w += (int) fUnitHeight;
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getHeight() / 2f;
		int now = Math.round(fScrollY / fUnitHeight);
		for (int i = 0; i < fData.size(); i++) {
			float cy = center + i * fUnitHeight - fScrollY;
			if (cy < -fUnitHeight || cy > getHeight() + fUnitHeight)
				continue;
			fPaint.setColor(i == now ? fSelectedColor : fNormalColor);
			fPaint.setTextSize(i == now ? fSelectedSize : fNormalSize);
			Paint.FontMetrics fm = fPaint.getFontMetrics();
			canvas.drawText(fData.get(i), getWidth() / 2f, cy - (fm.ascent + fm.descent) / 2, fPaint);
		}
		// 选中行上下的两条线
		fPaint.setColor(fLineColor);
		fPaint.setStrokeWidth(2);
		canvas.drawLine(0, center - fUnitHeight / 2, getWidth(), center - fUnitHeight / 2, fPaint);
		canvas.drawLine(0, center + fUnitHeight / 2, getWidth(), center + fUnitHeight / 2, fPaint);
		// 上下两端的渐隐遮罩
		Paint mask = new Paint();
		mask.setShader(new LinearGradient(0, 0, 0, fMaskHeight, 0xf0ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), fMaskHeight, mask);
		mask.setShader(new LinearGradient(0, getHeight() - fMaskHeight, 0, getHeight(), 0x00ffffff, 0xf0ffffff, Shader.TileMode.CLAMP));
		canvas.drawRect(0, getHeight() - fMaskHeight, getWidth(), getHeight(), mask);
	}

	public interface OnSelectListener {
		/** 拖动中居中的行变化时 */
		public void selecting(int id, String text);

		/** 停在某一行时 */
		public void endSelect(int id, String text);
	}
}
