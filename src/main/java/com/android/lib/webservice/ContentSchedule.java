/*
 * Keeps an ordered list of ContentScheduleStatus entries, each pairing a Content with its
 * resulting file, text and status, plus Current, the index of the entry being run. Start calls
 * StopConnect and then onExecute, which subclasses override to run the entry at Current and
 * advance through the list. AddSchedule and StopConnect are empty hooks here, so entries reach the
 * list only through subclasses using getContentScheduleStatus.
 */
package com.android.lib.webservice;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class ContentSchedule {
	protected boolean isStart=false;
	/**
	 * Index of the entry to run next; subclasses advance it and only Cancel resets it to 0, so
	 * Stop then Start resumes where it left off.
	 */
	protected int Current = 0;
	private ArrayList<ContentScheduleStatus> contentScheduleStatus = new ArrayList<ContentSchedule.ContentScheduleStatus>();
	
	public class ContentScheduleStatus{
		private Content content;
		/**
		 * Each entry begins as PROCESS until its content reports back.
		 */
		private int Status = HttpContent.PROCESS;
		private File file;
		private String result;
		
		public File getFile() {
			return file;
		}
		
		public void setFile(File file) {
			this.file = file;
		}
		
		public String getResult() {
			return result;
		}
		
		public void setResult(String result) {
			this.result = result;
		}
		
		public void setContent(Content content){
			this.content = content; 
		}
		
		public Content getContent(){
			return this.content;
		}
		
		public void setStatus(int Status){
			this.Status = Status;
		}
		
		public int getStatus(){
			return Status;
		}
	}
	
	public ContentSchedule(){
		
	}
	
	public void AddSchedule(Content content){
		
	} 
	
	public int Size(){
		return contentScheduleStatus.size();
	}
	
	public void Clear(){
		contentScheduleStatus.clear();
	}
	
	public void Remove(int index){
		contentScheduleStatus.remove(index);
	}
	
	public void onExecute(){
		// Requires 0 <= Current < Size(); otherwise get throws IndexOutOfBoundsException.
		Log.v(getClass().getName(),"Schedule Start ["+Current+"] Url = "+contentScheduleStatus.get(Current).getContent().getHttpAttr().getUrl());
	}
	
	
	
	public boolean Start(){
		boolean found = false;
		if(Size()>0){
			if(isStart()==false){
				isStart = true;
				StopConnect();
				onExecute();
				found = true;
			}else{
				// A Start while already started does not restart; it clears isStart and returns
				// false, so the next Start runs again.
				isStart = false;
				found = false;
			}
		}else{
			Log.w(getClass().getName(), "Warning Size = 0");
		}
		return found;
	}
	
	/**
	 * When not started, returns false and leaves the schedule stopped.
	 */
	public boolean Stop(){
		boolean found = false; 
		if(isStart()){
			isStart = false;
			StopConnect();
			found = true;
		}else{ 
			isStart = false;
			found = false;
		}			
		return found ;
	}
	
	/**
	 * Returns true only when it stopped a running schedule, and also resets Current so the next
	 * Start begins at the first entry.
	 */
	public boolean Cancel(){
		boolean found = true;
		if(isStart()){
			isStart = false;
			StopConnect();
			Current = 0;
		}else{ 
			found = false;
			isStart = false;
		}
		return found;
	} 
	
	public boolean isStart(){
		return isStart;
	}
	
	public int getCurrent(){
		return Current;
	}
	
	public void StopConnect(){
		
	}
	
	/**
	 * Returns the live list, not a copy; changes made through it change the schedule.
	 */
	public ArrayList<ContentScheduleStatus> getContentScheduleStatus() {
		return contentScheduleStatus;
	}
}
