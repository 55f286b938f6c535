/*
 * Serializable audio entry that is returned to callers in an Intent. audio_name is the file name
 * inside RECORDFILE_PATH and new_name is the text shown in lists; AudioRecordListAdapter matches a
 * selection against either one.
 */
package com.mobile.po;

import java.io.Serializable;

public class RecordingAudio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String audio_name;

	private String new_name;

	private int recording_type;

	public String getAudio_name() {
		return audio_name;
	}

	public void setAudio_name(String audio_name) {
		this.audio_name = audio_name;
	}

	public String getNew_name() {
		return new_name;
	}

	public void setNew_name(String new_name) {
		this.new_name = new_name;
	}

	public int getRecording_type() {
		return recording_type;
	}

	public void setRecording_type(int recording_type) {
		this.recording_type = recording_type;
	}

}
