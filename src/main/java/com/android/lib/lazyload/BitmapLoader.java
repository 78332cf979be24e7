/*
 * Fetches an image for a URL and hands it to a listener as a Bitmap, using a file cache keyed by
 * URL. getBitmap first decodes the cached file, and only when that gives no bitmap does it
 * download into that same file in a DoInBackground task and decode it there. The listener is read
 * when the result is delivered, so on a cache hit it must already be set when getBitmap is called.
 */
package com.android.lib.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.lib.system.DoInBackground;
import com.android.lib.system.Graphic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	ExecutorService executorService;
	
	public BitmapLoader(Context context){
		fileCache = new FileCache(context);
		executorService = Executors.newFixedThreadPool(5);	
	}

	public interface onBitmapLoader{
		public void imageLoadComplate(Bitmap bitmap);
	}
	
	onBitmapLoader bitmapLoader;
	public void setBitmapLoader(onBitmapLoader bitmapLoader){
		this.bitmapLoader = bitmapLoader;
	}
	
	public void getBitmap(String url){
		final File file = fileCache.getFile(url);
		// Anything but a non-null bitmap from the cache file falls through to the download below.
		Bitmap bitmap = Graphic.decodeFile(file);
		if(bitmap != null){
			Log.i(getClass().getName(), "Have From = "+url);
			
			if(bitmapLoader != null)
				bitmapLoader.imageLoadComplate(bitmap);

			return;
		}
		
		new DoInBackground(){
			// Written in Run and read in onSuccess; it stays null when any step of the download or
			// decode throws.
			private Bitmap bitmap;
			@Override
			public void Run() {
				super.Run();
				try {

					Log.i(getClass().getName(), "Load From = "+url);
					URL imageUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
					// Both waits are 30000 ms, which is thirty seconds.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is = conn.getInputStream();
					// Written beside the file and renamed once complete, so a cut-off download is
					// never kept as the cached image.
					File part = new File(file.getPath() + ".part");
					OutputStream os = new FileOutputStream(part);
					try {
						Utils.CopyStream(is, os);
					} finally {
						is.close();
						os.close();
					}
					part.renameTo(file);
					conn.disconnect();
					bitmap = Graphic.decodeFile(file);
				} catch (Throwable ex){
				   // Every failure is swallowed here; running out of memory also empties the
				   // memory cache.
				   if(ex instanceof OutOfMemoryError)
					   memoryCache.clear();
				}
			}
			
			@Override
			public void onSuccess() {
				super.onSuccess();
				if(bitmapLoader != null)
					bitmapLoader.imageLoadComplate(bitmap);
			}
		}.start();
	}
	
}
