/*
 * Serializable record of one recording file, with public fields plus partial accessors. m_iType
 * and m_iSize have only setters and m_iDecodeType has only a getter, but every field is public, so
 * callers can also read or write them directly. Start and stop dates and times are kept as
 * separate strings, so no format or ordering is enforced here.
 */
package com.mobile.po;

import java.io.Serializable;

/** 设备上查询到的一个录像文件 */
public class HardPlayFile implements Serializable {
	/**
	 * Fixed at 1 so that serialized copies stay compatible while the field list does not change.
	 */
	private static final long serialVersionUID = 1L;
	public String m_strfilename;
	public int m_iType;
	public int m_iChannel;
	public int m_iSize;
	public int m_iDecodeType;
	public String m_strStartDate;
	public String m_strStartTime;
	public String m_strStopDate;
	public String m_strStopTime;

	public String getM_strfilename() {
		return m_strfilename;
	}

	public void setM_strfilename(String m_strfilename) {
		this.m_strfilename = m_strfilename;
	}

	public void setM_iType(int m_iType) {
		this.m_iType = m_iType;
	}

	public int getM_iChannel() {
		return m_iChannel;
	}

	public void setM_iChannel(int m_iChannel) {
		this.m_iChannel = m_iChannel;
	}

	public void setM_iSize(int m_iSize) {
		this.m_iSize = m_iSize;
	}

	public int getM_iDecodeType() {
		return m_iDecodeType;
	}

	public String getM_strStartDate() {
		return m_strStartDate;
	}

	public void setM_strStartDate(String m_strStartDate) {
		this.m_strStartDate = m_strStartDate;
	}

	public String getM_strStartTime() {
		return m_strStartTime;
	}

	public void setM_strStartTime(String m_strStartTime) {
		this.m_strStartTime = m_strStartTime;
	}

	public String getM_strStopDate() {
		return m_strStopDate;
	}

	public void setM_strStopDate(String m_strStopDate) {
		this.m_strStopDate = m_strStopDate;
	}

	public String getM_strStopTime() {
		return m_strStopTime;
	}

	public void setM_strStopTime(String m_strStopTime) {
		this.m_strStopTime = m_strStopTime;
	}
}
