/*
 * Lets PullToRefreshLayout ask whether the list rests exactly at its top or its bottom. An empty
 * list allows both pulls.
 */
package com.elverio.ib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可在 PullToRefreshLayout 中下拉刷新、上拉加载的 ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true; // 没有条目时可以下拉
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true; // 没有条目时可以上拉
		}
		// Child indexes count from the first visible row, so with positions 3 to 9 visible the
		// last row is child 6.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getMeasuredHeight();
	}
}
