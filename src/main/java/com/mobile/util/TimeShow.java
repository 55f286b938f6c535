/*
 * Holds one Calendar starting at now and formats it as year-month-day.
 */
package com.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 回放查询日期: 显示文字与按天前后移动, 月份从 0 开始 */
public class TimeShow {
	private final Calendar calendar = Calendar.getInstance();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public String getTime() {
		return format.format(calendar.getTime());
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setTime(int year, int month, int day) {
		// Only the date fields change; the time of day stays as it was.
		calendar.set(year, month, day);
	}

	public String getLastDay() {
		// Moves the held date and then formats it, so calls accumulate; from the first of a month
		// it lands on the previous month's last day.
		calendar.add(Calendar.DATE, -1);
		return getTime();
	}

	public String getNextDay() {
		calendar.add(Calendar.DATE, 1);
		return getTime();
	}
}
