/*
 * Shows a long warning toast through the application context only when the active network is
 * connected and mobile; Wi-Fi, no active network or a disconnected one show nothing.
 */
package com.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mobile.gxgd.R;

/** 网络监听: 使用移动数据时提醒用户 */
public class NetworkMonitor {

	public void netMonitor() {
		Context context = ExitApplication.getInstance();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			Toast.makeText(context, context.getString(R.string.mobile_net_warning), Toast.LENGTH_LONG).show();
		}
	}
}
