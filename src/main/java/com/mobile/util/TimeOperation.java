/*
 * Shifts a device time by a signed number of seconds through Calendar, with minusTime negating the
 * amount.
 */
package com.mobile.util;

import com.mobile.jni.Client_DVR_TIME;

import java.util.Calendar;

/** 设备时间的加减 (以秒计) */
public class TimeOperation {

	public static Client_DVR_TIME addTime(Client_DVR_TIME time, int seconds) {
		Calendar calendar = Calendar.getInstance();
		// Clears milliseconds and other fields so only the given parts count.
		calendar.clear();
		// Month 1-12 becomes Calendar's 0-11; add then carries across fields, e.g. 23:59:50 plus
		// 15 seconds gives 00:00:05 on the next day.
		calendar.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
		calendar.add(Calendar.SECOND, seconds);
		Client_DVR_TIME result = new Client_DVR_TIME();
		result.year = calendar.get(Calendar.YEAR);
		result.month = calendar.get(Calendar.MONTH) + 1;
		result.day = calendar.get(Calendar.DAY_OF_MONTH);
		result.hour = calendar.get(Calendar.HOUR_OF_DAY);
		result.minute = calendar.get(Calendar.MINUTE);
		result.second = calendar.get(Calendar.SECOND);
		return result;
	}

	public static Client_DVR_TIME minusTime(Client_DVR_TIME time, int seconds) {
		return addTime(time, -seconds);
	}
}
