package net.Renreren.BLL;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullDownListView for lists whose header holds a ViewPager: once a drag turns out horizontal,
 * the whole gesture stays with the header's pager, and the list neither scrolls nor pulls down.
 */
public class PullDownViewPagerListView extends PullDownListView {

	public PullDownViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean keepHorizontalDrag() {
		return true;
	}

	public interface OnRefreshListioner extends PullDownListView.OnRefreshListioner {
	}
}
