/*
 * Fetches an image for a URL on the calling thread. It first tries to decode the file that the
 * file cache maps to that URL, and only when that gives no bitmap does it download the URL into
 * that same file and decode it. The bitmap and its file go to the listener set through
 * setBitmapLoader, so set the listener before calling getBitmap or nothing is delivered.
 */
package th.co.ralnetix.scanme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.lib.lazyload.FileCache;
import com.android.lib.lazyload.MemoryCache;
import com.android.lib.lazyload.Utils;
import com.android.lib.system.Graphic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import th.co.ralnetix.scanme.config.Config;

public class BitmapLoaderNoAsyc {
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	onBitmapLoader bitmapLoader;
	ExecutorService executorService;

	public interface onBitmapLoader {
		void imageLoadComplate(Bitmap bitmap, File file);
	}

	public BitmapLoaderNoAsyc(Context context) {
		fileCache = new FileCache(context, Config.folderCache);
		executorService = Executors.newFixedThreadPool(5);
	}

	public void setBitmapLoader(onBitmapLoader bitmapLoader) {
		this.bitmapLoader = bitmapLoader;
	}

	public void getBitmap(String url) {
		File file = fileCache.getFile(url);
		// from file cache
		// CHECK : if trying to decode file which not exist in cache return
		// null

		Bitmap bitmap = Graphic.decodeFile(file);
		if (bitmap != null) {

			Log.i(getClass().getName(), "Have From = " + url);
			// Without a listener, the decoded bitmap is simply dropped.
			if (bitmapLoader != null)
				bitmapLoader.imageLoadComplate(bitmap, file);
		} else {
			// from web
			try {

				Log.i(getClass().getName(), "Load From = " + url);

				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				// Connecting and reading each time out after 30000 ms, which is 30 seconds.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				// The download is written straight into the cache file, so a later call for the
				// same URL finds it on disk.
				OutputStream os = new FileOutputStream(file);
				try {
					Utils.CopyStream(is, os);
				} finally {
					os.close();
					is.close();
					conn.disconnect();
				}

				if (bitmapLoader != null)
					bitmapLoader.imageLoadComplate(Graphic.decodeFile(file), file);

			} catch (Throwable ex) {
				// Every failure, from a malformed URL to a timeout, ends here and the listener is
				// not called; only an out-of-memory error also empties the memory cache.
				if (ex instanceof OutOfMemoryError)
					memoryCache.clear();
			}
		}
	}
}
