package com.elverio.ib.me;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager built from a fixed list of views (StatusActivity, DealerBindManagerActivity).
 * The same view instances are added and removed, never re-inflated, so each page keeps its list
 * and adapter across swipes.
 */
public class StatusPagerAdapter extends PagerAdapter {
	private List<View> views;

	/**
	 * The callers pass their activity as well; the pages need nothing from it.
	 */
	public StatusPagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}
}
