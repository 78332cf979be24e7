package com.android.lib.webservice;

import android.os.AsyncTask;
import android.util.Log;

public class Content extends AsyncTask<Object, Content.HttpContentProcess , Object> {

	private HttpAttr httpAttr;
	protected boolean isStart = false;
	
	/**
	 * Codes stored in Status by subclasses: SUCCESS or ERROR after a download.
	 */
	public static int PROCESS=0;
	public static int SUCCESS=1;
	public static int ERROR=2;
	public static int NO_RESULT=3;
	
	public int Status;
	
	public int getStatusProcess(){
		return Status;
	}
	
	public void setStatus(int Status){
		this.Status = Status;
	}
	
	public Content(HttpAttr httpAttr) {
		setHttpAttr(httpAttr);
	}

	public HttpAttr getHttpAttr() {
		return httpAttr;
	}

	public void setHttpAttr(HttpAttr httpAttr) {
		this.httpAttr = httpAttr;
	}

	
	/**
	 * Returns false without executing when isStart is already set. Subclasses clear isStart in
	 * onPostExecute, after which start or reset runs the content again.
	 */
	public boolean start(){
		boolean result = true;
		Log.v(getClass().getName(), "Connent Start");
		if (isStart() == false) {
			isStart = true;
			// httpAttr becomes params[0] of doInBackground; FileContent casts it to FileAttr.
			run(httpAttr);
		} else {
			result = false;
		}
		return result;
	}
	
	public boolean stop(){
		return isStart();
	}
	
	public boolean reset() {
		boolean result = true;
		if (isStart() == false) {
			isStart = true;
			run(httpAttr);
		} else {
			result = false;
		}
		return result;
	}
	
	
	public boolean isStart(){
		return isStart;
	}

	/**
	 * An AsyncTask executes only once, so a content that has already run goes on a new task that
	 * calls this content's doInBackground and onPostExecute.
	 */
	private void run(Object param) {
		if (getStatus() == AsyncTask.Status.PENDING) {
			execute(param);
			return;
		}
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return Content.this.doInBackground(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				Content.this.onPostExecute(result);
			}
		}.execute(param);
	}
	
	@Override
	protected Object doInBackground(Object... params) { 
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

	}
	public class HttpContentProcess{
		
	}
	
}
