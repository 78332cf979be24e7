/*
 * Downloads a URL's content into a per-URL file from FileCache and keeps it there, so later
 * requests for the same URL reuse the file without a network call. getFile does this on the
 * calling thread and throws on failure, while getFileAysc does the same in a DoInBackground task
 * and reports through the onFileLoader listener. The file merely existing counts as a cache hit;
 * its contents are not checked.
 */
package com.android.lib.lazyload;

import android.content.Context;
import android.util.Log;

import com.android.lib.system.DoInBackground;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLoader {
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	ExecutorService executorService;
	
	public FileLoader(Context context){
		fileCache = new FileCache(context);
		executorService = Executors.newFixedThreadPool(5);	
	}
	
	/**
	 * Same as the constructor above, but also hands a folder name to FileCache.
	 */
	public FileLoader(Context context,String folder){
		fileCache = new FileCache(context,folder);
		executorService = Executors.newFixedThreadPool(5);	
	}

	public interface onFileLoader{
		public void fileLoadComplate(File file);
	}
	
	onFileLoader fileLoader;
	public void setFileLoader(onFileLoader fileLoader){
		this.fileLoader = fileLoader;
	}
	
	/**
	 * Blocks on network I/O, so it must not be called on the main thread, where Android normally
	 * throws NetworkOnMainThreadException. A bad URL throws MalformedURLException, and connection
	 * or read failures propagate as IOException, in which case the cached file is not created.
	 */
	public File getFile(String url) throws FileNotFoundException, MalformedURLException, IOException{
		File file = fileCache.getFile(url);
		if(file.exists()){
			Log.i(getClass().getName(), "Have From = "+url);
		}else{
			Log.i(getClass().getName(), "Load From = "+url);
			URL fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// HttpURLConnection follows redirects only within the same protocol, never from http
			// to https on its own.
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// Written beside the file and renamed once complete, so a cut-off download is never
			// taken for a cached file.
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
		}
		return file;
	}
	
	public void getFileAysc(String url){
		final File file = fileCache.getFile(url);
		if(file != null && file.exists()){
			Log.i(getClass().getName(), "Have From = "+url);
			
			if(fileLoader != null)
				fileLoader.fileLoadComplate(file);

			return;
		}
		
		// Unlike getFile, errors here never reach the caller; they are caught inside Run.
		new DoInBackground(){
				@Override
				public void Run() {
					super.Run();
					try {
						Log.i(getClass().getName(), "Load From = "+url);
						URL fileUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
						conn.setConnectTimeout(30000);
						conn.setReadTimeout(30000);
						conn.setInstanceFollowRedirects(true);
						InputStream is = conn.getInputStream();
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
					} catch (Throwable ex){
					   if(ex instanceof OutOfMemoryError)
						   memoryCache.clear();
					}
				}
				
				@Override
				public void onSuccess() {
					super.onSuccess();
					// A download that failed reports null.
					if(fileLoader != null)
						fileLoader.fileLoadComplate(file.exists() ? file : null);
				}
			}.start();
	}
}
