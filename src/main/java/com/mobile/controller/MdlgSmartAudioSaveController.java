package com.mobile.controller;
import android.content.Context;
import com.mobile.show.MdlgSmartAudioSave;
// SKELETON (issue 9)
public class MdlgSmartAudioSaveController {
	public MdlgSmartAudioSaveController(Context context) { }
	public void setDelegate(MdlgSmartAudioSave.MdlgSmartAudioSaveDelegate delegate) { }
	public void setDevName(String name) { }
	public String getDevName() { return null; }
	public void isCheckInputFileName(boolean check) { }
	public void showDialog() { }
	public void dismiss() { }
	public boolean isShowing() { return false; }
	public void setAuditionBtnText(String text) { }
	public MdlgSmartAudioSave getSmartAudioSaveMfrm() { return null; }
}
