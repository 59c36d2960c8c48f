/*
 * Builds a page-jump popup from the pageindex_activity layout. Each picker selection goes through
 * showPage, which keeps the label text and the submit button's tag in step. Both buttons report
 * their clicks to the caller's listener, and nothing here dismisses the popup, so the listener
 * must read the tag from the clicked view and close the popup itself.
 */
package net.Renreren.BLL;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.Renreren.BeautySPA.R;

/**
 * 翻页弹窗：滚轮列出 1 到 maxPage，预选当前页。确定按钮 ibSubmit 的 tag 总是所选页码，
 * 取消和确定的点击都交给调用者的 itemsOnClick。
 */
public class SelectPagePopupWindow extends PopupWindow {
	private View fMenuView;
	private Button btnCancel, btnSubmit;
	private TextView txtPageIndex;
	private NumberPicker fNumberPicker;

	public SelectPagePopupWindow(Activity context, int currentPage, final int maxPage, OnClickListener itemsOnClick) {
		super(context);
		fMenuView = LayoutInflater.from(context).inflate(R.layout.pageindex_activity, null);
		btnCancel = (Button) fMenuView.findViewById(R.id.ibCancel);
		btnSubmit = (Button) fMenuView.findViewById(R.id.ibSubmit);
		txtPageIndex = (TextView) fMenuView.findViewById(R.id.txtPageIndex);
		fNumberPicker = (NumberPicker) fMenuView.findViewById(R.id.numberpicker);

		// Sets the label and tag before the picker is filled, so ibSubmit carries a page number
		// even if the user confirms without moving the picker.
		showPage(String.valueOf(currentPage), maxPage);
		fNumberPicker.setOnSelectingListener(new NumberPicker.OnSelectingListener() {
			public void selected(boolean selected, String selectNumber) {
				showPage(selectNumber, maxPage);
			}
		});
		// The selection listener is registered before this call, so any selection the picker
		// reports while being filled also reaches showPage.
		fNumberPicker.ChangeNumber(1, maxPage, currentPage);

		btnCancel.setOnClickListener(itemsOnClick);
		btnSubmit.setOnClickListener(itemsOnClick);

		setContentView(fMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 有背景时点到弹窗外面会关闭弹窗
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
	}

	private void showPage(String page, int maxPage) {
		// The tag holds the page as a String, for example "3", so a listener has to parse it
		// rather than cast it to Integer.
		btnSubmit.setTag(page);
		txtPageIndex.setText("第" + page + "页 / 共" + maxPage + "页");
	}
}
