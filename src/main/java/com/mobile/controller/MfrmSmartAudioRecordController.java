/*
 * Runs an audio recording screen. The view reports each button press through delegate callbacks,
 * and this controller records microphone input to an AMR-NB file, plays it back for audition, and
 * on save moves the file into RECORDFILE_PATH and returns the new RecordingAudio as the activity
 * result. mediaRecorder and mediaPlayer are non-null only while a recording or an audition is
 * running. stopRecord and stopPlay release them and set them to null, so both can be called again
 * at any time, including from onDestroy. audioFileName is set when recording starts and is read by
 * audition, cancel, back and save, so those steps need a recording to have been started first.
 */
package com.mobile.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mobile.base.BaseController;
import com.mobile.gxgd.R;
import com.mobile.po.RecordingAudio;
import com.mobile.show.MfrmSmartAudioRecord;
import com.mobile.util.Values;

import java.io.File;

/**
 * 智能录音: 用 MediaRecorder 录 AMR, 用 MediaPlayer 试听; 保存后把录音 ("recordingAudio") 交回调用者
 */
public class MfrmSmartAudioRecordController extends BaseController implements MfrmSmartAudioRecord.MfrmSmartAudioRecordDelegate {
	private static final String TAG = "MfrmSmartAudioRecordController";
	private MfrmSmartAudioRecord mfrmSmartAudioRecord;
	/**
	 * Non-null only while recording is in progress; stopRecord uses this to report whether it
	 * actually stopped anything.
	 */
	private MediaRecorder mediaRecorder;
	/**
	 * The current audition player; stopPlay releases it before a new audition starts and when the
	 * screen closes.
	 */
	private MediaPlayer mediaPlayer;
	/** 本次录音的文件 */
	private String audioFileName;

	@Override
	protected void getBundleData() {
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		setContentView(R.layout.activity_smart_audio_record_controller);
		mfrmSmartAudioRecord = (MfrmSmartAudioRecord) findViewById(R.id.mfrmSmartAudioRecord);
		mfrmSmartAudioRecord.setDelegate(this);
		// At creation the view gets the existing recordings from MfrmSmartAudioManageController.
		mfrmSmartAudioRecord.initData(MfrmSmartAudioManageController.getRecordingAudioList());
	}

	@Override
	public void onBackPressed() {
		// Back is intercepted: super.onBackPressed is never called, so the screen closes only
		// through the view's callbacks. The view is asked to alert only when it is not already
		// showing a dialog.
		if (!mfrmSmartAudioRecord.isShowDialog()) {
			mfrmSmartAudioRecord.alertIsExist();
		}
	}

	@Override
	protected void onDestroy() {
		// Both media objects are released when the screen goes away. Each call does nothing when
		// nothing is active.
		stopRecord();
		stopPlay();
		super.onDestroy();
	}

	@Override
	public boolean onClickBack() {
		// A true result means a recording was still running, so the unfinished file is deleted
		// before leaving.
		if (stopRecord()) {
			new File(audioFileName).delete();
		}
		finish();
		return true;
	}

	@Override
	public boolean onClickStartRecord() {
		// On API 23 and later the microphone permission must be granted at runtime. If it is not,
		// the request is issued and false tells the view that recording did not start.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			return false;
		}
		audioFileName = mfrmSmartAudioRecord.getAudioRecordFileName();
		// Creates any missing parent folders so MediaRecorder can open the output file.
		new File(audioFileName).getParentFile().mkdirs();
		mediaRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then output format, then encoder and output
			// file, then prepare and start. Out of order it throws IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(audioFileName);
			mediaRecorder.prepare();
			mediaRecorder.start();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "start record failed", e);
			// A recorder that failed is released and cleared, so stopRecord later treats the
			// screen as not recording.
			mediaRecorder.release();
			mediaRecorder = null;
			Toast.makeText(this, R.string.audio_record_failed, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public boolean onClickStopRecord() {
		return stopRecord();
	}

	@Override
	public boolean onRecordTimerFinish() {
		// The view's timer ends the recording the same way the stop button does.
		return stopRecord();
	}

	/** 停止录音; 没在录音时返回 false */
	private boolean stopRecord() {
		if (mediaRecorder == null) {
			return false;
		}
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停止时没有录到数据
			Log.e(TAG, "stop record failed", e);
		}
		// release runs even after a failed stop, so the microphone is freed in every case.
		mediaRecorder.release();
		mediaRecorder = null;
		return true;
	}

	@Override
	public boolean onClickAudition(boolean isPlay) {
		// Any running audition is released first, so pressing audition again restarts from the
		// beginning, and isPlay false simply stops.
		stopPlay();
		if (!isPlay) {
			return true;
		}
		// On completion the player is released and the view's audition control is reset with
		// setAuditionStatus(true).
		mediaPlayer = MfrmSmartAudioManageController.startAudition(this, audioFileName, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
				mfrmSmartAudioRecord.setAuditionStatus(true);
			}
		});
		// False when startAudition returned no player.
		return mediaPlayer != null;
	}

	private void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onClickCancle() {
		stopPlay();
		// Cancel discards the file that was just recorded.
		new File(audioFileName).delete();
		return true;
	}

	@Override
	public boolean onClickSave(String name) {
		stopPlay();
		RecordingAudio recordingAudio = MfrmSmartAudioManageController.newRecordingAudio(name);
		// The temporary file is moved to RECORDFILE_PATH plus the new entry's audio_name. renameTo
		// returns false when the move fails, for example across filesystems, and the view is then
		// re-enabled so the user can try again.
		if (!new File(audioFileName).renameTo(new File(Values.RECORDFILE_PATH + recordingAudio.getAudio_name()))) {
			Toast.makeText(this, R.string.audio_save_failed, Toast.LENGTH_SHORT).show();
			mfrmSmartAudioRecord.setEnable(true);
			return false;
		}
		mfrmSmartAudioRecord.hideAddAudioDialog();
		// The caller receives the new entry under the extra key recordingAudio; being Serializable
		// lets it go into the Intent.
		setResult(RESULT_OK, new Intent().putExtra("recordingAudio", recordingAudio));
		finish();
		return true;
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
	}

	@Override
	public void MainNotifyFun(int fd, int eventID, String data, int size, Object user) {
	}
}
