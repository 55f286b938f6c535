/*
 * Part of the stand-in for the vendor's native SDK (see NetSdk): one playback, remote or local.
 * Its time follows android.os.SystemClock while it plays (under Robolectric, the looper's clock)
 * and stops at the end; a locked (encrypted) or dead (refused, disconnected) playback shows no
 * video and does not move. A capture writes a plain frame of the video's size as a JPEG file.
 */
package com.mobile.jni;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;

class NetSdkPlayer {
	final long total;
	final int width;
	final int height;
	private final String key;
	/** Logon of a remote playback, 0 for a local file. */
	int logonFd;
	/** Wall-clock millis of a remote playback's first second. */
	long rangeStart;
	volatile boolean locked;
	volatile boolean dead;
	volatile boolean audio;
	private boolean playing;
	private long base;
	private long since;

	NetSdkPlayer(long total, int width, int height, String key) {
		this.total = total;
		this.width = width;
		this.height = height;
		this.key = key;
		this.locked = key != null;
	}

	private boolean moving() {
		return playing && !locked && !dead;
	}

	/** Milliseconds played. */
	synchronized long now() {
		return moving() ? Math.min(total, base + SystemClock.elapsedRealtime() - since) : base;
	}

	synchronized int pos() {
		return total <= 0 ? 0 : (int) (now() * 100 / total);
	}

	synchronized void play() {
		base = now();
		since = SystemClock.elapsedRealtime();
		playing = true;
	}

	synchronized void pause() {
		base = now();
		playing = false;
	}

	synchronized void seek(long millis) {
		base = Math.max(0, Math.min(total, millis));
		since = SystemClock.elapsedRealtime();
	}

	/** True when the key opens the video (or none is needed). */
	synchronized boolean unlock(String candidate) {
		if (key == null || key.equals(candidate)) {
			if (locked) {
				locked = false;
				since = SystemClock.elapsedRealtime();
			}
			return true;
		}
		return false;
	}

	/** 0 when a frame was written to path; -1 while no video is decoded or on a write failure. */
	int capture(String path) {
		if (locked || dead || path == null) {
			return -1;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.DKGRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
		} catch (java.io.IOException e) {
			return -1;
		} finally {
			frame.recycle();
		}
	}
}
