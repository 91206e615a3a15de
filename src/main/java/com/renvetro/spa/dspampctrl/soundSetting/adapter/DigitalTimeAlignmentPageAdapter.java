package com.renvetro.spa.dspampctrl.soundSetting.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the given page views themselves, one per page. The caller wires their buttons and texts
 * before they are shown, so no page is inflated here.
 */
public class DigitalTimeAlignmentPageAdapter extends PagerAdapter {

	/** pages */
	private View[] mViews;

	public DigitalTimeAlignmentPageAdapter(View[] views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews[position]);
		return mViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
