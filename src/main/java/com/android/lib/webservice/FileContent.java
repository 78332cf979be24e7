/*
 * Downloads one file by POSTing the form values of its FileAttr to that URL and copying the
 * response body into a file under external storage, on Content's background thread. doInBackground
 * takes the file name from the URL's last path segment, DownloadFromUrl creates the folder, sends
 * the request, streams the body and sets SUCCESS or ERROR. onPostExecute clears isStart and passes
 * the File, null on failure, to the listener.
 */
package com.android.lib.webservice;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FileContent extends Content {

	public interface FileContentEvent {
		void onProcess(FileContentEvent fileContentProcess);
		void onSucess(File file,int Status);
	}

	private FileContentEvent fileContentEvent;
	

	public FileContent(FileAttr httpAttr) {
		super(httpAttr);
	}

	public void setOnFileContentEvent(FileContentEvent fileContentEvent) {
		this.fileContentEvent = fileContentEvent;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be a FileAttr; Content passes its stored httpAttr, which the constructor
		// typed as FileAttr.
		String fileUrl = ((FileAttr) params[0]).getUrl();
		String partFolder = ((FileAttr) params[0]).getPart();
		String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1,fileUrl.length());
		File file = null;
		// An empty URL returns null without touching Status.
		if (!fileUrl.equals("")) {
			file = DownloadFromUrl(fileUrl, fileName, partFolder);
		}
		return file;
	}

	public File DownloadFromUrl(String DownloadUrl, String fileName,String partFolder) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		try {
			Log.d("DownloadManager", "download begining");
			Log.d("DownloadManager", "download url:" + DownloadUrl);
			Log.d("DownloadManager", "downloaded file name:" + fileName);

			File root = Environment.getExternalStorageDirectory();
			// Part is appended as plain text, so it needs its own leading separator, e.g. "/dl"
			// gives root path + "/dl".
			File dir = new File(root.getAbsolutePath() + partFolder);
			if (dir.exists() == false) {
				// If mkdirs fails, opening the file below throws and the download ends with ERROR.
				dir.mkdirs();
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(DownloadUrl);
			// Every key in the attribute map becomes one form field, encoded as UTF-8.
			Iterator<String> names = getHttpAttr().getHttpAttrValue();
			HashMap<String, HttpAttr.HttpAttrValue> httpValue = getHttpAttr().getHastMap();
			while (names.hasNext()) {
				String key = names.next();
				nameValuePairs.add(new BasicNameValuePair(key, httpValue.get(key).getValue()));
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			// -1 when the server sends no length; the value only sizes the in-memory buffer.
			long fileLength = response.getEntity().getContentLength();
			File file = new File(dir, fileName);
			long startTime = System.currentTimeMillis();
			BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
			OutputStream bos;
			if (file != null) 
				bos = new FileOutputStream(file);
			else
				bos = new ByteArrayOutputStream((int) fileLength > 0 ? (int) fileLength : 256 * 1024);
	
			// Copies in 256-byte reads until read returns -1; total counts the bytes copied.
			byte[] buf = new byte[256];
			int total = 0;
			int rd;
			try {
				while ((rd = bis.read(buf, 0, buf.length)) != -1) {
					total += rd;
					bos.write(buf, 0, rd);
				}
				bos.flush();
				if (bos instanceof ByteArrayOutputStream) { 
					((ByteArrayOutputStream) bos).toByteArray();
				}
			} finally {
				// Closing both streams and shutting the client down in finally frees them even
				// when the copy throws.
				bis.close();
				bos.close();
				httpclient.getConnectionManager().shutdown();
			}
			Log.d("DownloadManager",
					"download ready in"
							+ ((System.currentTimeMillis() - startTime) / 1000)
							+ " sec");
			// SUCCESS is set only after the whole body is copied. Any exception, such as a response
			// without a body, sets ERROR and returns null.
			setStatus(SUCCESS); 
			return file;
		} catch (Exception e) {
			setStatus(ERROR);
			Log.d("DownloadManager", "Error: " + e);
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) { 
		super.onPostExecute(result);
		// isStart is cleared before the listener runs, so the listener can start this content
		// again.
		isStart=false;
		if(fileContentEvent!=null)
			fileContentEvent.onSucess((File)result,0);
	} 
}
