package com.elverio.ib.login;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of LoginTypeActivity: index 0 the login chooser, index 1 the register view, in the order
 * of the list passed in.
 */
public class LoginViewPagerAdapter extends PagerAdapter {
	private List<View> listView;

	public LoginViewPagerAdapter(List<View> listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return listView.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(listView.get(position), 0);
		return listView.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(listView.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
