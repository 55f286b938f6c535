/*
 * Static helpers: the app's version name, a check of the stored authorization expiry, and a
 * two-button confirm dialog.
 */
package com.mobile.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CustomUtils {

	/** 应用的版本名 (清单中的 versionName) */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 授权码是否存在且未过期 (读本地保存的 AUTHINFO) */
	public static boolean checkAuthTimeIsValidity() {
		String authInfoJson = BusinessController.getInstance().getSystemConfigEx("AUTHINFO");
		if (authInfoJson == null || "".equals(authInfoJson)) {
			return false;
		}
		try {
			String authTime = new JSONObject(authInfoJson).getString("auth_time");
			// Parsed in the device's default time zone; a missing key, malformed JSON or a date in
			// another format throws and ends in false.
			Date authDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(authTime);
			// Strictly later than now: a code expiring this very millisecond already counts as
			// expired.
			return authDate.getTime() > System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 确认对话框: 确定执行 listener, 取消关闭 */
	public static AlertDialog ConfirmMsg(Context context, String message, DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.setting_confirm, listener)
				.setNegativeButton(R.string.setting_cancel, null)
				.create();
		// Shown here before it is returned; the null listener on cancel means that button only
		// dismisses.
		dialog.show();
		return dialog;
	}
}
