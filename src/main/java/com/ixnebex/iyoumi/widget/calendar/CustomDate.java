/*
 * A mutable year, month and day triple. today turns Calendar's 0-based MONTH into the 1-based
 * month used here.
 */
package com.ixnebex.iyoumi.widget.calendar;

import java.util.Calendar;

/**
 * 日历上的一天，月份从1开始
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * 今天
	 */
	public static CustomDate today() {
		Calendar calendar = Calendar.getInstance();
		return new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public String toString() {
		// Fields print without zero padding, so a single-digit month or day stays one digit.
		return year + "-" + month + "-" + day;
	}
}
