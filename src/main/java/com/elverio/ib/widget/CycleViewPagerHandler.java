/*
 * Handler that only keeps the given Context and adds no message handling.
 */
package com.elverio.ib.widget;

import android.content.Context;
import android.os.Handler;

/**
 * 图片轮播条的Handler
 */
public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
}
