package com.mobile.controller;

import android.app.Activity;

/** 添加设备 (非智能版本); 主界面只在授权码有效时打开它 */
public class MfrmAddDeviceController extends Activity {
}
