/*
 * Runs the queued FileContent downloads one after another. onExecute takes the entry at Current,
 * attaches a listener and starts it. When that download reports back, the listener stores its file
 * and status, notifies the schedule listener and moves Current on, then runs the next entry or
 * calls onSuccessAll. AddSchedule stores a new FileContent per entry, so each one runs its own
 * AsyncTask.
 */
package com.android.lib.webservice;

import java.io.File;

public class FileContentSchedule extends ContentSchedule {

	interface FileContentScheduleEvent{
		public void onSuccess(int index,File file,int Status);
		public void onSuccessAll();
	}
	
	private FileContentScheduleEvent fileContentScheduleEvent;
	private FileContent fileContent;
	
	@Override
	public void onExecute() {
		super.onExecute();
		fileContent = (FileContent) getContentScheduleStatus().get(getCurrent()).getContent();
		fileContent.setOnFileContentEvent(new FileContent.FileContentEvent() {
			@Override 
			public void onSucess(File file, int Status) {
				getContentScheduleStatus().get(getCurrent()).setFile(file);
				getContentScheduleStatus().get(getCurrent()).setStatus(Status);
				// No null check, so setOnFileContentScheduleEvent must be called before Start.
				fileContentScheduleEvent.onSuccess(getCurrent(),file,Status);
				Current++;
				// With three entries, the third callback raises Current to 3, which equals Size(),
				// so onSuccessAll runs instead of another onExecute.
				if(Current<Size()){
					FileContentSchedule.this.onExecute();
				}else{
					fileContentScheduleEvent.onSuccessAll();
				}
			}
			
			@Override
			public void onProcess(FileContent.FileContentEvent fileContentProcess) {}
		});
		fileContent.start();
	}
	@Override
	public void StopConnect() {
		super.StopConnect();
		if (fileContent != null) {
			fileContent.stop();
		}
	}
	public void setOnFileContentScheduleEvent(FileContentScheduleEvent fileContentScheduleEvent){
		this.fileContentScheduleEvent = fileContentScheduleEvent;
	}
	@Override
	public void AddSchedule(Content content) { 
		super.AddSchedule(content);
		// Builds a fresh FileContent from the given content's FileAttr; any listener set on the
		// passed content is not carried over, and a non-FileAttr throws ClassCastException.
		FileContent clone = new FileContent((FileAttr)content.getHttpAttr());
		ContentSchedule.ContentScheduleStatus contentSc = this.new ContentScheduleStatus();
		contentSc.setContent(clone);
		getContentScheduleStatus().add(contentSc);
	}
}
