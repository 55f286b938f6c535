/*
 * Mutable parameter bundle for remote playback. Per the existing note, m_iType chooses between
 * filename and the start and stop times.
 */
package com.mobile.jni;

/** 远程回放参数 */
public class HardPlayInfo {
	public String filename;
	public int factory_index;
	public int m_iChannel;
	public int m_iDecodeType;
	public Client_DVR_TIME m_iStarttime;
	public Client_DVR_TIME m_iStoptime;
	/** 0 按文件, 1 按时间 */
	public int m_iType;
	/** 播放窗口 (SurfaceView 的 id) */
	public int m_lHwnd;
	public int m_iAlarmType;
	public int m_iVideoQuality;
	public int m_iRetransmit;
}
