/*
 * Reuses the login chooser's pager unchanged: every page is one prebuilt view from the list, added
 * and removed by position. The extra constructor argument only matches what the callers pass.
 */
package com.elverio.ib.me;

import android.content.Context;
import android.view.View;

import com.elverio.ib.login.LoginViewPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager built from a fixed list of views (StatusActivity, DealerBindManagerActivity),
 * the same pager the login chooser uses.
 */
public class StatusPagerAdapter extends LoginViewPagerAdapter {

	/**
	 * The callers pass their activity as well; the pages need nothing from it.
	 */
	public StatusPagerAdapter(List<View> views, Context context) {
		super(views);
	}
}
