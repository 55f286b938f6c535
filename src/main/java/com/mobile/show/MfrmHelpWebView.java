/*
 * Builds a WebView in code as the whole content view, with no layout file, and loads the packaged
 * page from its asset URL.
 */
package com.mobile.show;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** 帮助: 显示随应用打包的帮助页 (assets/help.html) */
public class MfrmHelpWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("file:///android_asset/help.html");
	}
}
