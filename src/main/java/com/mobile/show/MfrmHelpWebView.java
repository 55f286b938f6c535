package com.mobile.show;
import android.app.Activity;
// SKELETON
public class MfrmHelpWebView extends Activity {
}
