/*
 * Shows a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself, and pages are added and removed by position.
 */
package com.elverio.ib.login;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages of the login chooser: each page is one of the given views.
 */
public class LoginViewPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public LoginViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view as its key, so an identity comparison matches a
		// page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
