/*
 * Inflates the password dialog layout into this view, keeps its input and buttons, and dispatches
 * button taps by id in onClickListener.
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
 * The video password dialog's view: a password box with cancel and confirm. Both go to the
 * delegate; the typed password is handed on as it is (the delegates refuse an empty one).
 */
public class MdlgVideoEncrypt extends BaseView {
	private EditText passwordText;
	private Button confirmBtn;
	private Button cancelBtn;

	public MdlgVideoEncrypt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.dialog_video_encrypt, this);
	}

	@Override
	protected void initVaraible() {
		// Lookups go through view, so setInflate must have run before this.
		passwordText = (EditText) view.findViewById(R.id.videoEncryptPassword);
		confirmBtn = (Button) view.findViewById(R.id.videoEncryptConfirm);
		cancelBtn = (Button) view.findViewById(R.id.videoEncryptCancel);
	}

	@Override
	protected void addListener() {
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void initData(Object... data) {
	}

	@Override
	protected void onClickListener(View v) {
		// Any non-null delegate is cast to MdlgVideoDecryptDelegate below, so only such a delegate
		// may be set.
		if (delegate == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.videoEncryptConfirm:
			((MdlgVideoDecryptDelegate) delegate).onClickDialogConfirm(passwordText.getText().toString());
			break;
		case R.id.videoEncryptCancel:
			((MdlgVideoDecryptDelegate) delegate).onClickDialogCancle();
			break;
		default:
			break;
		}
	}

	public interface MdlgVideoDecryptDelegate {
		public void onClickDialogCancle();
		public void onClickDialogConfirm(String pwd);
	}
}
