package com.mobile.jni;

/** 回放定位: type 0 按位置 (百分比), type 1 按时间 */
public class VodControl {
	public int type;
	public int position;
	public Client_DVR_TIME time;
}
