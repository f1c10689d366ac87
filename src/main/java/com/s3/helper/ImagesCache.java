/*
 * Keeps one app-wide LruCache of bitmaps keyed by url, made on the first getInstance call; fetch
 * tasks add to it and loaders read from it.
 */
package com.s3.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The images fetched so far, kept by their url for the whole app.
 */
public class ImagesCache {

	private static ImagesCache cache;
	private LruCache<String, Bitmap> imagesWarehouse;

	public static ImagesCache getInstance() {
		if (cache == null) {
			cache = new ImagesCache();
			cache.initializeCache();
		}
		return cache;
	}

	public void initializeCache() {
		// sizeOf is not overridden, so the limit counts entries: at most 200 bitmaps, least
		// recently used dropped first.
		if (imagesWarehouse == null)
			imagesWarehouse = new LruCache<String, Bitmap>(200);
	}

	public void addImageToWarehouse(String key, Bitmap value) {
		// A null key or bitmap is skipped, as LruCache rejects nulls.
		if (key != null && value != null)
			imagesWarehouse.put(key, value);
	}

	public Bitmap getImageFromWarehouse(String key) {
		return key == null ? null : imagesWarehouse.get(key);
	}
}
