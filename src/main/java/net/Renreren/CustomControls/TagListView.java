/*
 * Lays tags out left to right and wraps to a new line when the next tag would pass the right edge.
 * onMeasure and onLayout follow the same rule: a child starts a new line only if it is not first
 * on its line and would overflow. Lines are fVerticalSpacing apart, and each line is as tall as
 * its tallest child. setTags rebuilds all children from the list, and each CheckBox writes its
 * checked state straight back into its Tag.
 */
package net.Renreren.CustomControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import net.Renreren.BeautySPA.R;

/**
 * 标签墙：每个 Tag 显示成一个可勾选的小块（布局 tag），从左到右排列，一行放不下就换行。
 * 点一下标签切换它的选中状态并写回 Tag。
 */
public class TagListView extends ViewGroup {
	private int fHorizontalSpacing, fVerticalSpacing;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fHorizontalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
		fVerticalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (final Tag tag : tags) {
			// Inflated with this as the parent but not attached, so the tag layout's own layout
			// params apply; addView attaches it below.
			CheckBox nView = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.tag, this, false);
			nView.setText(tag.getTitle());
			nView.setChecked(tag.isChecked());
			// A resource id of 0 means unset, which keeps the layout's defaults.
			if (tag.getBackgroundResId() != 0)
				nView.setBackgroundResource(tag.getBackgroundResId());
			if (tag.getLeftDrawableResId() != 0 || tag.getRightDrawableResId() != 0)
				nView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
			nView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					tag.setChecked(isChecked);
				}
			});
			addView(nView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nMaxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With no width limit, every tag goes on one line.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			nMaxWidth = Integer.MAX_VALUE;
		int x = 0, y = 0, nLineHeight = 0, nWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test keeps a tag wider than the row on a line of its own instead of
			// leaving an empty line before it.
			if (x > 0 && x + child.getMeasuredWidth() > nMaxWidth) {
				x = 0;
				y += nLineHeight + fVerticalSpacing;
				nLineHeight = 0;
			}
			x += child.getMeasuredWidth();
			// Width is taken before the spacing is added, so spacing after the last tag on a line
			// is not counted; tags of 100 and 80 with spacing 10 give 190.
			nWidth = Math.max(nWidth, x);
			x += fHorizontalSpacing;
			nLineHeight = Math.max(nLineHeight, child.getMeasuredHeight());
		}
		// resolveSize caps the wanted size at an AT_MOST limit and takes an EXACTLY size as given.
		setMeasuredDimension(resolveSize(nWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + nLineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The limit is in the same coordinates as x, which starts at the left padding, so the wrap
		// test matches onMeasure's.
		int nMaxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), nLineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > nMaxWidth) {
				x = getPaddingLeft();
				y += nLineHeight + fVerticalSpacing;
				nLineHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + fHorizontalSpacing;
			nLineHeight = Math.max(nLineHeight, child.getMeasuredHeight());
		}
	}
}
