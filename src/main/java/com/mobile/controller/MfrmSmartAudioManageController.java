/*
 * Lists the .amr recordings in the recording folder, lets the user audition, delete, rename and
 * record them, and returns the chosen one to the caller. The list is reread from disk after every
 * change, so positions from the view index the current recordingAudioList. Recording happens in
 * MfrmSmartAudioRecordController, started for a result, and renaming goes through
 * MdlgSmartAudioSaveController with this class as its delegate. At most one MediaPlayer is held in
 * mediaPlayer, released before new playback, before files change and on destroy.
 */
package com.mobile.controller;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.mobile.base.BaseController;
import com.mobile.gxgd.R;
import com.mobile.po.RecordingAudio;
import com.mobile.show.MdlgSmartAudioSave;
import com.mobile.show.MfrmSmartAudioManage;
import com.mobile.util.Values;

import org.apache.http.util.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 智能联动录音管理: 录音是录像目录下的 .amr 文件; 传入选中的名称 ("audio_name"),
 * 确定时交回选中的录音 ("recordingAudio")
 */
public class MfrmSmartAudioManageController extends BaseController implements MfrmSmartAudioManage.MfrmSmartAudioManageDelegate, MdlgSmartAudioSave.MdlgSmartAudioSaveDelegate {
	private static final String TAG = "MfrmSmartAudioManageController";
	private static final int REQUEST_RECORD = 1;
	private MfrmSmartAudioManage mfrmSmartAudioManage;
	/**
	 * Reread from disk after each add, delete and rename; the view's positions index into it.
	 */
	private ArrayList<RecordingAudio> recordingAudioList;
	private String selectedAudioName;
	/**
	 * Changed only by onItemClick, so with no click, confirm returns the first recording.
	 */
	private int selectedPos = 0;
	private MediaPlayer mediaPlayer;
	/** 重命名对话框及其录音 */
	private MdlgSmartAudioSaveController renameDialog;
	private RecordingAudio renameAudio;

	/** 已保存的录音, 按文件名排列 */
	public static ArrayList<RecordingAudio> getRecordingAudioList() {
		// File.list gives null when the folder is missing or unreadable, which yields an empty
		// list; names are sorted before filtering and lose the suffix for display, so "door.amr"
		// becomes "door".
		ArrayList<RecordingAudio> list = new ArrayList<RecordingAudio>();
		String[] names = new File(Values.RECORDFILE_PATH).list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".amr")) {
					list.add(newRecordingAudio(name.substring(0, name.length() - ".amr".length())));
				}
			}
		}
		return list;
	}

	/** 名为 name 的录音, 文件是 name.amr */
	static RecordingAudio newRecordingAudio(String name) {
		RecordingAudio audio = new RecordingAudio();
		audio.setAudio_name(name + ".amr");
		audio.setNew_name(name);
		audio.setRecording_type(1);
		return audio;
	}

	/** 试听 path, 播完时调 onCompletion; 播放不了时提示并返回 null */
	static MediaPlayer startAudition(Context context, String path, MediaPlayer.OnCompletionListener onCompletion) {
		// prepare is synchronous, so a missing or unreadable file fails here; the player is then
		// released and the caller gets null.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (Exception e) {
			Log.e(TAG, "audition failed", e);
			mediaPlayer.release();
			Toast.makeText(context, R.string.local_play_failed, Toast.LENGTH_SHORT).show();
			return null;
		}
		mediaPlayer.setOnCompletionListener(onCompletion);
		mediaPlayer.start();
		return mediaPlayer;
	}

	@Override
	protected void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedAudioName = bundle.getString("audio_name");
		}
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_smart_audio_manage_controller);
		mfrmSmartAudioManage = (MfrmSmartAudioManage) findViewById(R.id.mfrmSmartAudioManage);
		mfrmSmartAudioManage.setDelegate(this);
		recordingAudioList = getRecordingAudioList();
		mfrmSmartAudioManage.initData(recordingAudioList, selectedAudioName);
	}

	@Override
	protected void onDestroy() {
		stopPlay();
		super.onDestroy();
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickAdd() {
		stopPlay();
		startActivityForResult(new Intent(this, MfrmSmartAudioRecordController.class), REQUEST_RECORD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful recording with data updates the list; it is reread from disk rather
		// than appended to, keeping name order, and the returned audio_name marks the new file.
		if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null) {
			RecordingAudio audio = (RecordingAudio) data.getSerializableExtra("recordingAudio");
			recordingAudioList = getRecordingAudioList();
			mfrmSmartAudioManage.updateAudioRecordList(recordingAudioList, audio.getAudio_name());
		}
	}

	@Override
	public void onClickConfirm() {
		// With no recordings, selectedPos 0 fails this check and the activity finishes without a
		// result, which the caller sees as RESULT_CANCELED.
		if (selectedPos < recordingAudioList.size()) {
			setResult(RESULT_OK, new Intent().putExtra("recordingAudio", recordingAudioList.get(selectedPos)));
		}
		finish();
	}

	@Override
	public void onItemLongClick(int pos) {
	}

	@Override
	public void onItemClick(int pos) {
		selectedPos = pos;
	}

	@Override
	public void onClickAudition(int pos) {
		stopPlay();
		// Any earlier audition is released first, and on completion the player releases itself
		// through stopPlay.
		mediaPlayer = startAudition(this, Values.RECORDFILE_PATH + recordingAudioList.get(pos).getAudio_name(), new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
	}

	private void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** 长按菜单: 0 删除, 1 重命名 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed position is read before anything changes, and playback stops before the
		// file is deleted or renamed.
		RecordingAudio audio = recordingAudioList.get(mfrmSmartAudioManage.getLongPressPos());
		stopPlay();
		if (item.getItemId() == 0) {
			if (!new File(Values.RECORDFILE_PATH + audio.getAudio_name()).delete()) {
				Toast.makeText(this, R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
			}
			recordingAudioList = getRecordingAudioList();
			mfrmSmartAudioManage.updateAudioRecordList(recordingAudioList);
		} else if (item.getItemId() == 1) {
			renameAudio = audio;
			renameDialog = new MdlgSmartAudioSaveController(this);
			renameDialog.setDelegate(this);
			renameDialog.setDevName(audio.getNew_name());
			// The dialog starts with the current name and drops characters that cannot appear in
			// file names.
			renameDialog.isCheckInputFileName(true);
			renameDialog.showDialog();
		}
		return true;
	}

	/** 把录音文件改名为 audio 的 new_name */
	@Override
	public void onClickModifyAudioName(RecordingAudio audio) {
		File file = new File(Values.RECORDFILE_PATH + audio.getAudio_name());
		// renameTo reports failure only by returning false; the list is reread either way.
		if (!file.renameTo(new File(Values.RECORDFILE_PATH + audio.getNew_name() + ".amr"))) {
			Toast.makeText(this, R.string.audio_save_failed, Toast.LENGTH_SHORT).show();
		}
		recordingAudioList = getRecordingAudioList();
		mfrmSmartAudioManage.updateAudioRecordList(recordingAudioList);
	}

	@Override
	public void onClick_Save() {
		String name = renameDialog.getDevName();
		// The name arrives trimmed, so blank names are rejected; an existing file also matches the
		// recording's own current name, so keeping the name shows the exists toast.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.input_is_null, Toast.LENGTH_LONG).show();
		} else if (new File(Values.RECORDFILE_PATH + name + ".amr").exists()) {
			Toast.makeText(this, R.string.filenamehadexist, Toast.LENGTH_LONG).show();
		} else {
			// Closes the dialog and stops any audition before the file is renamed.
			onClick_Cancle();
			renameAudio.setNew_name(name);
			onClickModifyAudioName(renameAudio);
		}
	}

	@Override
	public void onClick_Audition() {
		onClickAudition(recordingAudioList.indexOf(renameAudio));
	}

	@Override
	public void onClick_Cancle() {
		stopPlay();
		renameDialog.dismiss();
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
	}

	@Override
	public void MainNotifyFun(int fd, int eventID, String data, int size, Object user) {
	}
}
