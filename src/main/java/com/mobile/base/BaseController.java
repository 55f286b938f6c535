/*
 * Base activity for screens: onCreate creates the ScrollBarView that receives task replies, then
 * calls getBundleData and onCreateFunc in that order.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Bundle;

import com.mobile.controller.BusinessController;
import com.mobile.show.ScrollBarView;

/** 界面控制器基类: 先取传入数据再建界面; 任务回复与 SDK 事件交给子类 */
public abstract class BaseController extends Activity implements ScrollBarView.MessageCallBackListener, BusinessController.MainNotifyListener {
	/** 任务回复经由它回到 MessageNotify */
	protected ScrollBarView messageCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageCallBack = new ScrollBarView(this);
		// Runs before onCreateFunc, so values read from the intent are set before the layout is
		// built.
		getBundleData();
		onCreateFunc(savedInstanceState);
	}

	protected abstract void getBundleData();

	protected abstract void onCreateFunc(Bundle savedInstanceState);
}
