/*
 * Formats a calendar's time with the given pattern in the Chinese locale, creating a new formatter
 * on each call.
 */
package com.elverio.ib.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTime {

	public static String ConvertToString(Calendar cal, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(cal.getTime());
	}
}
