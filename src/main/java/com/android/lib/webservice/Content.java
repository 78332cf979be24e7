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
	 * onPostExecute.
	 */
	public boolean start(){
		boolean result = true;
		Log.v(getClass().getName(), "Connent Start");
		if (isStart() == false) {
			isStart = true;
			// httpAttr becomes params[0] of doInBackground; FileContent casts it to FileAttr.
			execute(httpAttr);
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
			execute(httpAttr);
		} else {
			result = false;
		}
		return result;
	}
	
	
	public boolean isStart(){
		return isStart;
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
