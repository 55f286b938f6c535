/*
 * Serializable record of one local capture or recording, read by MainframeMediaView. There,
 * iFileType 1 is shown as a picture and any other value as a video, and strImage is passed as the
 * row's image.
 */
package com.mobile.po;

import java.io.Serializable;

public class RecodeFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a string, but MainframeMediaView parses it with Integer.parseInt when deleting, so
	 * it must hold a decimal integer.
	 */
	private String strId;

	private String strFileName;

	private String strImage;

	private int iFileType;

	/**
	 * Its first ten characters are the day used to group files. A shorter string makes substring
	 * throw.
	 */
	private String strStartTime;

	private String strChannelId;

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrFileName() {
		return strFileName;
	}

	public void setStrFileName(String strFileName) {
		this.strFileName = strFileName;
	}

	public String getStrImage() {
		return strImage;
	}

	public void setStrImage(String strImage) {
		this.strImage = strImage;
	}

	public int getiFileType() {
		return iFileType;
	}

	public void setiFileType(int iFileType) {
		this.iFileType = iFileType;
	}

	public String getStrStartTime() {
		return strStartTime;
	}

	public void setStrStartTime(String strStartTime) {
		this.strStartTime = strStartTime;
	}

	public String getStrChannelId() {
		return strChannelId;
	}

	public void setStrChannelId(String strChannelId) {
		this.strChannelId = strChannelId;
	}

}
