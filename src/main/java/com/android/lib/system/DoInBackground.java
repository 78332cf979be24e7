/*
 * Runs the Run and RunWithObject hooks on a pool thread, then calls both onSuccess overloads on
 * the UI thread, the second with RunWithObject's result; subclasses override these no-op hooks.
 */
package com.android.lib.system;

import android.os.AsyncTask;

public class DoInBackground {

	private AsyncTask<Void, Void, Object> task;
	
	public DoInBackground(){
		task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(Object object) {
				super.onPostExecute(object);
				onSuccess();
				onSuccess(object);
			}
			
			@Override
			protected Object doInBackground(Void... params) {
				Run();
				return RunWithObject();
			}
		};
	}
	
	public Object RunWithObject(){
		return null;
	}
	
	public void Run(){
		
	}
	
	public void onSuccess(){
		
	}
	
	public void onSuccess(Object object){
		
	}
	
	public void start(){
		// Uses the shared thread pool, so separate instances run in parallel; the wrapped
		// AsyncTask can execute only once per instance.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void stop(){
		// A cancelled AsyncTask skips onPostExecute, so neither onSuccess hook runs.
		task.cancel(true);
	}
	
}
