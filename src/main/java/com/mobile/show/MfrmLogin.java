/*
 * The login button starts a login task through BusinessController. Its reply reaches MessageNotify
 * via ScrollBarView, which opens MfrmMainframe on ret 0 or shows the failure. loginFd tracks the
 * one pending task.
 */
package com.mobile.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 启动界面: 用账号和密码登录云平台, 成功后进入主界面 */
public class MfrmLogin extends Activity implements View.OnClickListener, ScrollBarView.MessageCallBackListener {
	private EditText accountEdit;
	private EditText passwordEdit;
	private CircleProgressBarView circleProgressBarView;
	private ScrollBarView scrollBarView;
	private int loginFd = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		accountEdit = (EditText) findViewById(R.id.loginAccount);
		passwordEdit = (EditText) findViewById(R.id.loginPassword);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		scrollBarView = new ScrollBarView(this);
	}

	@Override
	public void onClick(View v) {
		// The account is trimmed but the password is not, so spaces in a password count.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (account.length() == 0 || password.length() == 0) {
			Toast.makeText(this, R.string.login_input_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// A second tap stops the pending task; that task's reply is then dropped by the fd check.
		if (loginFd != -1) {
			BusinessController.getInstance().stopTask(loginFd);
		}
		loginFd = BusinessController.getInstance().login(account, password, scrollBarView);
		// The login failed either because no task handle was given or because it did not start.
		if (loginFd == -1 || BusinessController.getInstance().startTask(loginFd) != 0) {
			loginFd = -1;
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
		} else {
			circleProgressBarView.showProgressBar();
		}
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		if (fd != loginFd) {
			return;
		}
		// Cleared first, so any further reply with this handle is ignored.
		loginFd = -1;
		circleProgressBarView.hideProgressBar();
		// ret stays -1 if the reply cannot be parsed, so PromotForUser shows the message for -1.
		int ret = -1;
		try {
			ret = new JSONObject(buf).getInt("ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ret == 0) {
			startActivity(new Intent(this, MfrmMainframe.class));
			// finish removes the login screen, so Back from the main screen does not return to it.
			finish();
		} else {
			PromotForUser.ToPromot(this, ret);
		}
	}
}
