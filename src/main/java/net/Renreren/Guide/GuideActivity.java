/*
 * Shows three guide pages in a ViewPager. The views are inflated once into fViews, and
 * GuideAdapter adds and removes those same views as the pager asks, using each view itself as its
 * page key. Only the button on the last page leaves: it starts AppHomeActivity and finishes the
 * guide so Back does not return to it.
 */
package net.Renreren.Guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import net.Renreren.BeautySPA.AppHomeActivity;
import net.Renreren.BeautySPA.R;

/**
 * 第一次启动时的引导页，最后一页进入首页
 */
public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private ArrayList<View> fViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_main);

		LayoutInflater inflater = getLayoutInflater();
		fViews.add(inflater.inflate(R.layout.guide_new_one, null));
		fViews.add(inflater.inflate(R.layout.guide_new_two, null));
		View lastView = inflater.inflate(R.layout.guide_new_three, null);
		fViews.add(lastView);

		lastView.findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, AppHomeActivity.class));
				GuideActivity.this.finish();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuideAdapter());
	}

	class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return fViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(fViews.get(position));
		}

		/**
		 * Adds the stored view for this position to the pager and returns it as the page's key;
		 * nothing new is created, so each page keeps its view state between visits.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(fViews.get(position), 0);
			return fViews.get(position);
		}
	}
}
