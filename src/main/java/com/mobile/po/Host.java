/*
 * Serializable device record holding identity, connection settings, credentials and hardware
 * counts, with no behaviour beyond accessors. MainframeAlarmView finds a Host by comparing strId
 * with an alarm's hostId and then puts the Host in an Intent extra, so the class must stay
 * Serializable.
 */
package com.mobile.po;

import java.io.Serializable;

public class Host implements Serializable {

	/**
	 * Kept fixed so serialized hosts passed between screens stay readable while the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private String strId;

	private String strCaption;

	private int iConnType;

	/**
	 * Stored as a plain int next to iConnType; this class places no rule on how the two relate.
	 */
	private int iSubConnType;

	private String address;

	private int iPort;

	private String username;

	private String password;

	/**
	 * serverUsername and serverPassword have getters but no setters in this class, so they read
	 * null unless filled during deserialization.
	 */
	private String serverUsername;

	private String serverPassword;

	private int iDevTypeId;

	private String strProductId;

	/**
	 * The channel and alarm counts default to 0 and are not checked against each other or against
	 * any channel list.
	 */
	private int iChannelCount;

	private int iAlarmInCount;

	private int iAlarmOutCount;

	private String strKernelVersion;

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

	public int getiConnType() {
		return iConnType;
	}

	public void setiConnType(int iConnType) {
		this.iConnType = iConnType;
	}

	public int getiSubConnType() {
		return iSubConnType;
	}

	public void setiSubConnType(int iSubConnType) {
		this.iSubConnType = iSubConnType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getiPort() {
		return iPort;
	}

	public void setiPort(int iPort) {
		this.iPort = iPort;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServerUsername() {
		return serverUsername;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	public int getiDevTypeId() {
		return iDevTypeId;
	}

	public void setiDevTypeId(int iDevTypeId) {
		this.iDevTypeId = iDevTypeId;
	}

	public String getStrProductId() {
		return strProductId;
	}

	public void setStrProductId(String strProductId) {
		this.strProductId = strProductId;
	}

	public int getiChannelCount() {
		return iChannelCount;
	}

	public void setiChannelCount(int iChannelCount) {
		this.iChannelCount = iChannelCount;
	}

	public int getiAlarmInCount() {
		return iAlarmInCount;
	}

	public void setiAlarmInCount(int iAlarmInCount) {
		this.iAlarmInCount = iAlarmInCount;
	}

	public int getiAlarmOutCount() {
		return iAlarmOutCount;
	}

	public void setiAlarmOutCount(int iAlarmOutCount) {
		this.iAlarmOutCount = iAlarmOutCount;
	}

	public String getStrKernelVersion() {
		return strKernelVersion;
	}

	public void setStrKernelVersion(String strKernelVersion) {
		this.strKernelVersion = strKernelVersion;
	}
}
