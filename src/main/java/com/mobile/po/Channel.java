/*
 * Serializable channel record with an id, a caption and a number. Being Serializable lets
 * MainframeAlarmView pass it in an Intent extra, and that view matches strId against an alarm's
 * channelId string.
 */
package com.mobile.po;

import java.io.Serializable;

public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String strId;

	private String strCaption;

	private int iNum;

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public int getiNum() {
		return iNum;
	}

	public void setiNum(int iNum) {
		this.iNum = iNum;
	}
}
