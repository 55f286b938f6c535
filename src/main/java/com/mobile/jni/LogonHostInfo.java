/*
 * Parameter holder with public fields and no logic; each field stays null or 0 until set.
 */
package com.mobile.jni;

/** 按地址登录设备的参数 */
public class LogonHostInfo {
	public int type;
	public String account_name;
	public String account_passwd;
	public int dns_server_port;
	public int port;
	public String nvs_ip;
	public String username;
	public String password;
}
