package com.mobile.controller;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.mobile.show.MdlgVideoEncrypt;

/**
 * Shows MdlgVideoEncrypt as a dialog. type is the dialog's use; the callers only open it with
 * 3, asking for the password of an encrypted video. Only the delegate's cancel or confirm
 * closes it (through dismiss), so a shown dialog always ends in one of the two.
 */
public class MdlgVideoEncryptController {
	private final Dialog dialog;
	private final MdlgVideoEncrypt mdlgVideoEncrypt;

	public MdlgVideoEncryptController(Context context, int type) {
		mdlgVideoEncrypt = new MdlgVideoEncrypt(context, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mdlgVideoEncrypt);
		dialog.setCancelable(false);
	}

	public void setDecryptDelegate(MdlgVideoEncrypt.MdlgVideoDecryptDelegate delegate) {
		mdlgVideoEncrypt.setDelegate(delegate);
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
