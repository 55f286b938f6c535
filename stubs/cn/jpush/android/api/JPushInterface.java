/*
 * Stand-in for the JPush push service client (cn.jpush.android.api.JPushInterface), which no
 * registry here serves. It keeps only the stopped/resumed state of the push service.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean pushStopped = true;

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}
}
