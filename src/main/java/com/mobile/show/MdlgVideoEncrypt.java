package com.mobile.show;
// SKELETON (issue 6/7)
public class MdlgVideoEncrypt {
	public interface MdlgVideoDecryptDelegate {
		public void onClickDialogCancle();
		public void onClickDialogConfirm(String pwd);
	}
}
