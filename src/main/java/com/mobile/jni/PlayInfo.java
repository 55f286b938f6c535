package com.mobile.jni;

/** 本地播放参数 */
public class PlayInfo {
	/** 播放窗口 (SurfaceView 的 id) */
	public int Hwnd;
}
