package net.Renreren.Sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.Renreren.BeautySPA.R;

/**
 * 选择发帖类型的弹出窗口：分享帖、提问帖、发微博，点击交给调用者的监听器。
 */
public class SelectBarPopupWindow extends PopupWindow {

	public SelectBarPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sns_select_type_dialog, null);
		mMenuView.findViewById(R.id.btn_share_bar).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_question_bar).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_weibo).setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
