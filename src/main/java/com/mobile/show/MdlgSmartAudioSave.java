package com.mobile.show;
import android.widget.Button;
import android.widget.EditText;
// SKELETON (issue 9)
public class MdlgSmartAudioSave {
	public EditText renameContext;
	public Button audioRecordSaveBtn;
	public Button auditionBtn;
	public Button renameCancelBtn;
	public interface MdlgSmartAudioSaveDelegate {
		public void onClick_Cancle();
		public void onClick_Save();
		public void onClick_Audition();
	}
}
