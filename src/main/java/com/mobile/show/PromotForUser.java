package com.mobile.show;

import android.content.Context;
import android.widget.Toast;

import com.mobile.gxgd.R;

/** 把云平台的失败码提示给用户 */
public class PromotForUser {

	public static void ToPromot(Context context, int ret) {
		Toast.makeText(context, context.getString(R.string.account_alarmPushEnableFail) + "(" + ret + ")", Toast.LENGTH_SHORT).show();
	}
}
