/*
 * Holds five integer settings behind plain getters and setters. Nothing validates or converts the
 * values, so any int is stored as given, and each field reads 0 until its setter runs. What each
 * number means is decided by the code that reads it.
 */
package com.mobile.jni;

public class SystemConfig {

	private int linkMixChannel;

	private int mobile_net_notify;

	private int mobile_net_flow;

	private int alarm_push;

	private int auto_check_update;

	public int getLinkMixChannel() {
		return linkMixChannel;
	}

	public void setLinkMixChannel(int linkMixChannel) {
		this.linkMixChannel = linkMixChannel;
	}

	public int getMobile_net_notify() {
		return mobile_net_notify;
	}

	public void setMobile_net_notify(int mobile_net_notify) {
		this.mobile_net_notify = mobile_net_notify;
	}

	public int getMobile_net_flow() {
		return mobile_net_flow;
	}

	public void setMobile_net_flow(int mobile_net_flow) {
		this.mobile_net_flow = mobile_net_flow;
	}

	public int getAlarm_push() {
		return alarm_push;
	}

	public void setAlarm_push(int alarm_push) {
		this.alarm_push = alarm_push;
	}

	public int getAuto_check_update() {
		return auto_check_update;
	}

	public void setAuto_check_update(int auto_check_update) {
		this.auto_check_update = auto_check_update;
	}

}
