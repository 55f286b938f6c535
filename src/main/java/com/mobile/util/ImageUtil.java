/*
 * Decodes an image file at a power-of-two reduction chosen from its bounds alone.
 */
package com.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtil {

	/**
	 * 按像素上限缩小读取图片. maxPixels 为允许的最大像素数, minSide 为最短边下限 (-1 不限).
	 * 文件不存在或无法解码时返回 null.
	 */
	public static Bitmap getBitmap(String path, int maxPixels, int minSide) {
		// A missing file gives null without trying to decode it.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Halves until within maxPixels, unless that would take the short side under minSide; e.g.
		// 1000x800 with 91611 tries 800000, then 200000, then 250x200 = 50000 and stops at 4,
		// while minSide 300 stops at 2.
		while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels
				&& (minSide == -1 || Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSide)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
