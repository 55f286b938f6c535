/*
 * Inflates the audio-save dialog layout into this view, keeps its input box and three buttons in
 * public fields, and turns button taps into delegate calls. The owner reads the typed name from
 * renameContext itself.
 */
package com.mobile.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.base.BaseView;
import com.mobile.gxgd.R;

/**
 * 录音保存（重命名）对话框的界面: 名称输入框, 保存, 试听, 取消
 */
public class MdlgSmartAudioSave extends BaseView {
	/** 名称输入框 */
	public EditText renameContext;
	/** 保存按钮 */
	public Button audioRecordSaveBtn;
	/** 试听按钮 */
	public Button auditionBtn;
	/** 取消按钮 */
	public Button renameCancelBtn;

	public MdlgSmartAudioSave(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		// Inflating with this as the root makes the dialog's views children of this view, which
		// the findViewById calls below rely on.
		view = LayoutInflater.from(context).inflate(R.layout.dialog_smart_audio_save, this);
	}

	@Override
	protected void initVaraible() {
		renameContext = (EditText) findViewById(R.id.renameContext);
		audioRecordSaveBtn = (Button) findViewById(R.id.audioRecordSaveBtn);
		auditionBtn = (Button) findViewById(R.id.auditionBtn);
		renameCancelBtn = (Button) findViewById(R.id.renameCancelBtn);
	}

	@Override
	protected void addListener() {
		// All three buttons report to this view, and onClickListener dispatches by id.
		audioRecordSaveBtn.setOnClickListener(this);
		auditionBtn.setOnClickListener(this);
		renameCancelBtn.setOnClickListener(this);
	}

	@Override
	public void initData(Object... data) {
	}

	@Override
	protected void onClickListener(View v) {
		// Taps are dropped when there is no delegate or when it does not implement
		// MdlgSmartAudioSaveDelegate.
		if (!(delegate instanceof MdlgSmartAudioSaveDelegate)) {
			return;
		}
		switch (v.getId()) {
		case R.id.audioRecordSaveBtn:
			((MdlgSmartAudioSaveDelegate) delegate).onClick_Save();
			break;
		case R.id.auditionBtn:
			((MdlgSmartAudioSaveDelegate) delegate).onClick_Audition();
			break;
		case R.id.renameCancelBtn:
			((MdlgSmartAudioSaveDelegate) delegate).onClick_Cancle();
			break;
		default:
			break;
		}
	}

	/**
	 * 录音保存对话框的事件代理接口
	 */
	public interface MdlgSmartAudioSaveDelegate {
		public void onClick_Cancle();
		public void onClick_Save();
		public void onClick_Audition();
	}
}
