package com.mobile.controller;
import android.content.Context;
import com.mobile.show.MdlgVideoEncrypt;
// SKELETON (issue 6/7)
public class MdlgVideoEncryptController {
	public MdlgVideoEncryptController(Context context, int type) { }
	public void setDecryptDelegate(MdlgVideoEncrypt.MdlgVideoDecryptDelegate delegate) { }
	public void showDialog() { }
	public void dismiss() { }
}
