/*
 * Maps ret -1, -2 and -3 to their own messages and any other code to a generic refusal with the
 * code appended, shown as a short toast.
 */
package com.mobile.show;

import android.content.Context;
import android.widget.Toast;

import com.mobile.gxgd.R;

/** 把云平台的失败码提示给用户 */
public class PromotForUser {

	public static void ToPromot(Context context, int ret) {
		String message;
		switch (ret) {
		case -1:
			message = context.getString(R.string.cloud_account_not_exist);
			break;
		case -2:
			message = context.getString(R.string.cloud_password_error);
			break;
		case -3:
			message = context.getString(R.string.cloud_not_signed_in);
			break;
		default:
			// For example, ret 5 shows the refusal text followed by "(5)".
			message = context.getString(R.string.cloud_request_refused) + "(" + ret + ")";
			break;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
