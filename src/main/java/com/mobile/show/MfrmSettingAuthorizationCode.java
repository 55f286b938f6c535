/*
 * Shows a form for an authorization name and password, fills it from initData, and on save checks
 * the trimmed inputs before handing them to a MfrmSettingAuthorizationCodeDelegate. The views are
 * looked up in initVaraible, and initData, addListener and the click handling all use them. Back
 * reports a fixed flag to the same delegate, and a failed check only shows a toast.
 */
package com.mobile.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mobile.base.BaseView;
import com.mobile.gxgd.R;
import com.mobile.util.Values;

/**
 * 授权码设置界面的视图
 */
public class MfrmSettingAuthorizationCode extends BaseView {

	/** 返回按钮 */
	private ImageButton backBtn;
	/** 保存按钮 */
	private Button saveBtn;
	/** 授权码名称 */
	private EditText authNameEditTxt;
	/** 授权码密码 */
	private EditText authPasswordEditTxt;
	/** 加载动画 */
	public CircleProgressBarView circleProgressBarView;

	public MfrmSettingAuthorizationCode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_setting_authorization_code, this);
	}

	@Override
	public void initData(Object... data) {
		// initData reads index 0 as the name and index 1 as the password. A null entry leaves that
		// field with whatever text the layout gave it.
		if(data[0] != null){
			authNameEditTxt.setText((String) data[0]);
		}
		if(data[1] != null){
			authPasswordEditTxt.setText((String) data[1]);
		}
	}

	@Override
	protected void initVaraible() {
		backBtn = (ImageButton) findViewById(R.id.backImgBtn);
		saveBtn = (Button) findViewById(R.id.btn_save);
		authNameEditTxt = (EditText) findViewById(R.id.edittxt_name);
		authPasswordEditTxt = (EditText) findViewById(R.id.edittxt_password);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
			case R.id.backImgBtn:
				// Back always passes 0; this view sends no other value through onClickBack.
				int noChanege = 0;
				// The delegate is called only when it implements the interface, so with any other
				// delegate type the button does nothing.
				if(delegate instanceof MfrmSettingAuthorizationCodeDelegate){
					((MfrmSettingAuthorizationCodeDelegate)delegate).onClickBack(noChanege);
				}
				break;
			case R.id.btn_save:
				// Both inputs are trimmed before checking and before being passed on, so " abc "
				// is saved as "abc" and an entry of only spaces counts as empty.
				String authName = authNameEditTxt.getText().toString().trim();
				String authPassword = authPasswordEditTxt.getText().toString().trim();
				// onClickSave is reached only when every check passes.
				if(checkAuthCode(authName, authPassword)){
	                if(delegate instanceof MfrmSettingAuthorizationCodeDelegate){
	                	((MfrmSettingAuthorizationCodeDelegate)delegate).onClickSave(authName, authPassword);
	                }
				}
				break;
			default:
				break;
		}

	}
	
	/**
	 * 校验授权码信息
	 */
	private boolean checkAuthCode(String authName, String authPassword){
		// The checks run in order and stop at the first failure, showing exactly one toast: empty
		// name, then empty password, then a name equal to Values.Username ignoring case. For
		// example, if Values.Username were "Abc", the names "abc" and "ABC" would both be refused.
		boolean flag = false;
		if(authName == null || "".equals(authName)){
			Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.auth_name_can_not_be_empty), Toast.LENGTH_SHORT);
			toast.show();
		}else if(authPassword == null || "".equals(authPassword)){
			Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.auth_password_can_not_be_empty), Toast.LENGTH_SHORT);
			toast.show();
		}else if(authName.trim().toLowerCase().equals(Values.Username.toLowerCase())){
			Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.auth_username_can_not_be_admin), Toast.LENGTH_SHORT);
			toast.show();
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 授权码设置界面的事件代理接口
	 */
    public interface MfrmSettingAuthorizationCodeDelegate{
    	public void onClickBack(int flag);
    	public void onClickSave(String authName, String authPassword);
    }
}
