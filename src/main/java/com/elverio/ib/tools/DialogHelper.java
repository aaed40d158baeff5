/*
 * Builds title-less dialogs around a caller's view. They differ only in where the window sits:
 * centered for account lists, at the bottom for menus. Both stretch to full width and wrap their
 * height.
 */
package com.elverio.ib.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialogs that show a given view without a title. The caller shows and dismisses them.
 */
public class DialogHelper {

	/** A list to choose from, in the middle of the screen. */
	public static Dialog getAccountListDialog(Context context, View view) {
		return getDialog(context, view, Gravity.CENTER);
	}

	/** A menu along the bottom of the screen. */
	public static Dialog getBottomMenuDialog(Activity activity, View view) {
		return getDialog(activity, view, Gravity.BOTTOM);
	}

	private static Dialog getDialog(Context context, View view, int gravity) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
