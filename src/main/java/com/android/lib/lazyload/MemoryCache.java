package com.android.lib.lazyload;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory by key; the loaders empty it when decoding runs out of memory.
 */
public class MemoryCache {

	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>());

	public void clear() {
		cache.clear();
	}
}
