/*
 * Reports when the app leaves the screen and when it comes back, through one onAppBack callback
 * used for both moves. wentInBackground counts the app as gone when another package's task is on
 * top or the screen is off, fires the callback and sets loggedIn. wentInForeground fires the
 * callback again only while loggedIn is set, then clears it. Calls are therefore meant to come in
 * background/foreground pairs.
 */
package com.android.lib.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class ApplicationSentToBackground {
	private Context c;
	/**
	 * Simple class name of the context given to the constructor; nothing reassigns it afterwards.
	 */
	private String lastPaused;
	/**
	 * Set when a background move is reported and cleared by the matching foreground report, so
	 * each background callback is paired with at most one foreground callback.
	 */
	private boolean loggedIn=false;
	
	private onApplicationSentToBackgroundEvent applicationSentToBackgroundEvent;
	 
	/**
	 * Static, so a single value is shared by every instance, and the latest call to either went
	 * method on any instance decides it.
	 */
	private static boolean inBackground;
	
	public ApplicationSentToBackground(Context c){
		this.c=c;
		this.lastPaused = c.getClass().getSimpleName();
	}
	
	public void setApplicationSentToBackgroundEvent(onApplicationSentToBackgroundEvent applicationSentToBackgroundEvent){
		this.applicationSentToBackgroundEvent=applicationSentToBackgroundEvent;
	}
	
	public void wentInBackground(){
		inBackground = true;
		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// A screen that is off counts as background even when the app's own task is still on top.
		if (isApplicationSentToBackground() || !isScreenOn){
			if(applicationSentToBackgroundEvent!=null){
				applicationSentToBackgroundEvent.onAppBack();
			}
			loggedIn = true;
		}
	}
	
	public boolean isApplicationSentToBackground() {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the topmost task; an empty list is treated as not in background.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
		    ComponentName topActivity = tasks.get(0).topActivity;
		    if (!topActivity.getPackageName().equals(c.getPackageName()))
		    	return true;
		    else
		        return false;
		}
		return false;
	}
	
	public void wentInForeground(){
		inBackground=false;
		String currentPaused = c.getClass().getSimpleName();
		boolean cond1 = lastPaused.equals(currentPaused);
		boolean cond2 = isLoggedIn();
		// lastPaused and c are both set only in the constructor, so cond1 is true on every call
		// and the test reduces to isLoggedIn(); e.g. loggedIn=true gives (true||false)&&true,
		// which fires.
		if ( (cond1||cond2==false) && true==isLoggedIn() ){
			if(applicationSentToBackgroundEvent!=null){
				applicationSentToBackgroundEvent.onAppBack();
			}
			loggedIn=false;
		}	
	}
	
	public boolean isLoggedIn(){
		return this.loggedIn;
	}
	
	public interface onApplicationSentToBackgroundEvent{
		void onAppBack();
	}

}
