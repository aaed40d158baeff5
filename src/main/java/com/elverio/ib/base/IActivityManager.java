package com.elverio.ib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in the order they were opened, so a flow such as login can close several
 * of them at once.
 */
public class IActivityManager {

	private static final IActivityManager instance = new IActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static IActivityManager getInstance() {
		return instance;
	}

	void addActivity(Activity activity) {
		activities.add(activity);
	}

	void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes the n most recently opened screens that are not finishing already.
	 */
	public void removeNActivity(int n) {
		for (int i = activities.size() - 1; i >= 0 && n > 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
				n--;
			}
		}
	}

	/**
	 * Finishes every screen but the first one still open, the one the app started on.
	 */
	public void lastOneActivity() {
		boolean first = true;
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				if (!first) {
					activity.finish();
				}
				first = false;
			}
		}
	}
}
