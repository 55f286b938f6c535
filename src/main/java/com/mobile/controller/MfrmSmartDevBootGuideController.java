package com.mobile.controller;
import android.app.Activity;
// SKELETON
public class MfrmSmartDevBootGuideController extends Activity {
}
