package net.Renreren.BLL;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 关键字云：feedKeyword 收集最多 MAX 个词，go2Show 把它们以随机的大小和颜色散放在控件里，
 * 并用 setDuration 的时长飞入，原来的词同时飞出。type 1 自右向左，type 2 自左向右。
 * 点击某个词时，setOnClickListener 设的监听者收到的是这个词的 TextView。
 */
public class KeywordsFlow extends FrameLayout {
	private static final int ANIMATION_IN = 1;
	/** 每屏最多显示的词数 */
	public static int MAX = 10;
	private static final int[] COLORS = { 0xffe4397d, 0xff2a7ab0, 0xff3d8c40, 0xffc06a00, 0xff7a4fb0, 0xff333333 };
	private ArrayList<String> fKeywords = new ArrayList<String>();
	private long fDuration = 800;
	private OnClickListener fItemClickListener;
	private int fPendingShow = 0;
	private Random fRandom = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		fDuration = duration;
	}

	/** 监听者只挂在每个词上，不挂在容器本身 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		fItemClickListener = l;
	}

	public boolean feedKeyword(String keyword) {
		if (fKeywords.size() >= MAX)
			return false;
		return fKeywords.add(keyword);
	}

	public void rubKeywords() {
		fKeywords.clear();
	}

	public boolean go2Show(int animType) {
		if (getWidth() == 0 || getHeight() == 0) {
			// 还没排版，等 onLayout 后再显示
			fPendingShow = animType;
			return false;
		}
		final ArrayList<View> nOld = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			nOld.add(getChildAt(i));
			getChildAt(i).startAnimation(flyAnimation(animType, false));
		}
		postDelayed(new Runnable() {
			public void run() {
				for (View v : nOld)
					removeView(v);
			}
		}, fDuration);
		int nCount = fKeywords.size();
		if (nCount == 0)
			return false;
		// 每行三格，行数按词数分，词在格内随机偏移
		int nRows = (nCount + 2) / 3;
		int nRowHeight = getHeight() / nRows;
		int nCellWidth = getWidth() / 3;
		for (int i = 0; i < nCount; i++) {
			TextView txtWord = new TextView(getContext());
			txtWord.setText(fKeywords.get(i));
			txtWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + fRandom.nextInt(10));
			txtWord.setTextColor(COLORS[fRandom.nextInt(COLORS.length)]);
			txtWord.setSingleLine(true);
			txtWord.setOnClickListener(fItemClickListener);
			txtWord.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int w = txtWord.getMeasuredWidth(), h = txtWord.getMeasuredHeight();
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
			lp.leftMargin = (i % 3) * nCellWidth + fRandom.nextInt(Math.max(1, nCellWidth - w));
			lp.topMargin = (i / 3) * nRowHeight + fRandom.nextInt(Math.max(1, nRowHeight - h));
			if (lp.leftMargin + w > getWidth())
				lp.leftMargin = Math.max(0, getWidth() - w);
			addView(txtWord, lp);
			txtWord.startAnimation(flyAnimation(animType, true));
		}
		return true;
	}

	private AnimationSet flyAnimation(int animType, boolean comeIn) {
		int nFrom = animType == ANIMATION_IN ? 1 : -1;
		AnimationSet set = new AnimationSet(true);
		if (comeIn) {
			set.addAnimation(new TranslateAnimation(nFrom * getWidth(), 0, 0, 0));
			set.addAnimation(new AlphaAnimation(0, 1));
		} else {
			set.addAnimation(new TranslateAnimation(0, -nFrom * getWidth(), 0, 0));
			set.addAnimation(new AlphaAnimation(1, 0));
			set.setFillAfter(true);
		}
		set.setDuration(fDuration);
		return set;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (fPendingShow != 0 && getWidth() > 0) {
			final int nType = fPendingShow;
			fPendingShow = 0;
			post(new Runnable() {
				public void run() {
					go2Show(nType);
				}
			});
		}
	}
}
