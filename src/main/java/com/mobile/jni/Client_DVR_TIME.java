/*
 * Plain serializable date and time holder, filled field by field and passed in Intents and
 * playback parameters.
 */
package com.mobile.jni;

import java.io.Serializable;

/** 设备时间 (月份从 1 开始) */
public class Client_DVR_TIME implements Serializable {
	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
}
