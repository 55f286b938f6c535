/*
 * Shows the menu layout, whose single wired button opens MfrmSetting.
 */
package com.mobile.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.gxgd.R;

/** 主界面的菜单: 进入设置 */
public class MdlglMenu extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdlg_menu);
		findViewById(R.id.menuSettingBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// finish removes the menu, so Back from settings skips it.
		startActivity(new Intent(this, MfrmSetting.class));
		finish();
	}
}
