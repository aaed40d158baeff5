/*
 * Wraps one private preferences file named by the caller and stores and reads string values in it.
 * Every write uses commit, so the value is stored before the call returns.
 */
package com.elverio.ib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file. A missing key reads as "".
 */
public class SharedPreferencesHelper {

	private final SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key) {
		return sp.getString(key, "");
	}

	public void putStringValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 清空缓存: clears every key of this file.
	 */
	public void remove() {
		sp.edit().clear().commit();
	}
}
