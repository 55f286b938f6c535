/*
 * A one-screen picker: the rows come from the list in the layout, and this activity only listens
 * for clicks on them.
 */
package com.mobile.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.gxgd.R;

/** 选择防护模式: 点一项即以 RESULT_OK 返回 "protectionModeType" (项的序号); 主界面只在授权码有效时打开它 */
public class MfrmSmartSelectProtectionModeController extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protection_mode);
		((ListView) findViewById(R.id.protectionModeList)).setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is zero-based, so the first row returns 0. The caller has to map positions to
		// modes in the same order as the layout's list.
		setResult(RESULT_OK, new Intent().putExtra("protectionModeType", position));
		finish();
	}
}
