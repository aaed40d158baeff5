/*
 * Drives the year and month WheelViews. initDateTimePicker fills the year wheel with the last
 * YEARS_BACK years plus the current one and the month wheel with 1 to 12, and the getters turn
 * wheel positions back into values. Set screenheight before calling initDateTimePicker, because
 * text size is applied only there.
 */
package com.elverio.ib.widget;

import android.view.View;

import com.elverio.ib.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月选择：R.layout.timepicker 中的年、月两个滚轮。
 * 月份传入时从 0 开始(同 Calendar.MONTH)，getMonth() 返回从 1 开始的月份。
 */
public class WheelMain {

	private static final int YEARS_BACK = 10; // 可选的年份：往前 10 年到当前年

	public int screenheight; // 屏幕高度，决定滚轮文字大小

	private WheelView wvYear;
	private WheelView wvMonth;
	private int startYear;
	private int day;

	public WheelMain(View view) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
	}

	/**
	 * @param year 当前年
	 * @param month 当前月，从 0 开始
	 * @param day 当前日，getTime() 沿用(超过所选月份的天数时取该月最后一天)
	 */
	public void initDateTimePicker(int year, int month, int day) {
		this.day = day;
		// For year Y the wheel holds Y-10 to Y, which is 11 items, and starts on the last one,
		// index 10.
		startYear = year - YEARS_BACK;
		wvYear.setAdapter(new NumericWheelAdapter(startYear, year, "%d年"));
		wvYear.setCurrentItem(year - startYear);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%d月"));
		// The 0-based month is used directly as the index, so month 0 selects the item showing 1月.
		wvMonth.setCurrentItem(month);
		if (screenheight > 0) {
			// For example, a 1920 px screen gives 64 px text and, in WheelView, rows of 102 px.
			int textSize = screenheight / 30;
			wvYear.setTextSize(textSize);
			wvMonth.setTextSize(textSize);
		}
	}

	public int getYear() {
		return startYear + wvYear.getCurrentItem();
	}

	/**
	 * @return 所选月份，从 1 开始
	 */
	public int getMonth() {
		return wvMonth.getCurrentItem() + 1;
	}

	/**
	 * @return 所选日期，格式 yyyy-MM-dd
	 */
	public String getTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// A cleared calendar set to day 1 yields the selected month's length. Day 31 in February
		// of a non-leap year therefore becomes 28.
		calendar.set(getYear(), getMonth() - 1, 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return String.format(Locale.US, "%d-%02d-%02d", getYear(), getMonth(), Math.min(day, maxDay));
	}

	/**
	 * 数字滚轮的数据：min 到 max 的整数，按 format 显示
	 */
	static class NumericWheelAdapter implements WheelAdapter {

		private int minValue;
		private int maxValue;
		private String format;

		NumericWheelAdapter(int minValue, int maxValue, String format) {
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return maxValue - minValue + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.US, format, minValue + index);
		}

		@Override
		public int getMaximumLength() {
			// For "%d年" over four-digit years this is 5 characters.
			return getItem(getItemsCount() - 1).length(); // 最大的数最长
		}
	}
}
