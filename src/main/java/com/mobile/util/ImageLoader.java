/*
 * A lazily created singleton wraps an LruCache of bitmaps keyed by file path; showCacheBitmap
 * reads the cache first and on a miss decodes the file through ImageUtil, caching only non-null
 * results.
 */
package com.mobile.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** 图片内存缓存 */
public class ImageLoader {
	private static ImageLoader instance;
	private final LruCache<String, Bitmap> memoryCache;

	private ImageLoader() {
		// Budget of one eighth of the heap limit, in bytes to match sizeOf below.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** 取缓存中的图片, 没有则从文件读取并缓存 */
	public Bitmap showCacheBitmap(String path) {
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap == null) {
			bitmap = ImageUtil.getBitmap(path, 91611, -1);
			if (bitmap != null) {
				addBitmapToMemoryCache(path, bitmap);
			}
		}
		return bitmap;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key stays; later ones for it are dropped.
		if (getBitmapFromMemCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}
}
