/*
 * Plays the standard Android slide-in and slide-out animations on a LinearLayout, using the
 * duration the caller passes, and sets the view's visibility; the two public methods are static,
 * so no instance is needed.
 */
package net.Renreren.BLL;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/***** 界面动画处理 *****/
public final class AnimationBLL {
	/** 隐藏域的涌入动画 **/
	public static final void BodyInAnimation(Context pContext,
			LinearLayout pBodyView, boolean fromLeft, int pDuration) {
		// makeInAnimation slides in from the left when fromLeft is true and from the right
		// otherwise; the view is made visible right after the animation starts, so it shows for
		// the whole slide.
		Animation inAnim = AnimationUtils.makeInAnimation(pContext, fromLeft);
		inAnim.setDuration(pDuration);
		pBodyView.startAnimation(inAnim);
		pBodyView.setVisibility(View.VISIBLE);
	}

	/** 隐藏域的涌出动画 **/
	public static final void BodyOutAnimation(Context pContext,
			LinearLayout pBodyView, boolean toRight, int pDuration) {
		Animation outAnim = AnimationUtils.makeOutAnimation(pContext, toRight);
		outAnim.setDuration(pDuration);
		pBodyView.startAnimation(outAnim);
		pBodyView.setVisibility(View.INVISIBLE);
	}

	/** 隐藏域的跳动动画 **/
	@SuppressWarnings("unused")
	private void BodyTranslateAnimation(LinearLayout pBodyView, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta) {
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		ta.setDuration(2000);
		ta.setRepeatCount(1); // 设置重复次数，-1为无限循环
		pBodyView.setAnimation(ta);
	}
}
