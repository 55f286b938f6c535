package com.mobile.controller;

import android.app.Activity;

/** 智能设备的添加引导; 主界面只在授权码有效时打开它 */
public class MfrmSmartDevBootGuideController extends Activity {
}
