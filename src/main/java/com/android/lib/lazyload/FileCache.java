package com.android.lib.lazyload;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded files are kept: the app's cache folder, or the named folder on external
 * storage when one is given and the storage is mounted. A file is named from its URL's hash.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
		cacheDir.mkdirs();
	}

	public FileCache(Context context, String folder) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), folder);
			cacheDir.mkdirs();
		}
		// Storage that is missing or not writable falls back to the app's cache folder.
		if (cacheDir == null || !cacheDir.isDirectory()) {
			cacheDir = context.getCacheDir();
			cacheDir.mkdirs();
		}
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
