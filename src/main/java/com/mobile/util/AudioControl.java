/*
 * Reads and sets the music stream volume through the system AudioManager; maxVolume is read once
 * at construction, and setVolume passes flags 0, so no volume panel or sound comes with the
 * change.
 */
package com.mobile.util;

import android.content.Context;
import android.media.AudioManager;

/** 媒体音量 */
public class AudioControl {
	private final AudioManager audioManager;
	public int maxVolume;

	public AudioControl(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setVolume(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
