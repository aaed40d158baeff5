/*
 * Reads the default display's pixel height once, at construction. getHeight returns that stored
 * value and does not follow later rotations.
 */
package com.elverio.ib.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfo {

	private int height; // 屏幕高度(像素)

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
