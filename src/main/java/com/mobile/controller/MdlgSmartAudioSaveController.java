/*
 * Wraps the MdlgSmartAudioSave view in a title-less dialog that back presses and outside taps
 * cannot close, and exposes its name field and audition button to the owner. The owner sets the
 * delegate, the starting name and optionally the file-name filter, calls showDialog, and closes it
 * itself with dismiss.
 */
package com.mobile.controller;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Window;

import com.mobile.show.MdlgSmartAudioSave;

/**
 * 录音保存（重命名）对话框: 只能用保存或取消关闭
 */
public class MdlgSmartAudioSaveController extends Dialog {
	/** 文件名中不能出现的字符 */
	private static final String FILE_NAME_FORBIDDEN = "\\/:*?\"<>|\n";
	private MdlgSmartAudioSave smartAudioSaveMfrm;

	/** 去掉文件名中不能出现的字符 */
	private static final InputFilter FILE_NAME_FILTER = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Rebuilds the typed text without forbidden characters; returning null when nothing
			// was removed tells Android to keep the input as typed, so typing "a/b" inserts "ab"
			// while "ab" passes unchanged.
			StringBuilder sb = new StringBuilder();
			for (int i = start; i < end; i++) {
				if (FILE_NAME_FORBIDDEN.indexOf(source.charAt(i)) < 0) {
					sb.append(source.charAt(i));
				}
			}
			return sb.length() == end - start ? null : sb;
		}
	};

	public MdlgSmartAudioSaveController(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		smartAudioSaveMfrm = new MdlgSmartAudioSave(context, null);
		setContentView(smartAudioSaveMfrm);
		setCancelable(false);
	}

	public void setDelegate(MdlgSmartAudioSave.MdlgSmartAudioSaveDelegate delegate) {
		smartAudioSaveMfrm.setDelegate(delegate);
	}

	public void setDevName(String name) {
		smartAudioSaveMfrm.renameContext.setText(name);
	}

	public String getDevName() {
		// Trimmed, so a name made only of spaces reads as empty.
		return smartAudioSaveMfrm.renameContext.getText().toString().trim();
	}

	/** 为 true 时输入框只接受能做文件名的字符 */
	public void isCheckInputFileName(boolean check) {
		// Passing an empty array drops every filter, including a length limit the layout may have
		// set.
		smartAudioSaveMfrm.renameContext.setFilters(check ? new InputFilter[] { FILE_NAME_FILTER } : new InputFilter[0]);
	}

	public void showDialog() {
		show();
	}

	public void setAuditionBtnText(String text) {
		smartAudioSaveMfrm.auditionBtn.setText(text);
	}

	public MdlgSmartAudioSave getSmartAudioSaveMfrm() {
		return smartAudioSaveMfrm;
	}
}
