/*
 * Runs queued HTTP requests one after another. AddSchedule wraps each content's HTTP attributes in
 * a new HttpContent and appends a status entry for it. onExecute starts the entry at index
 * Current. When that request succeeds, its response and status are stored in the entry and the
 * listener hears onSuccess. Current then advances and onExecute runs again until Size() is
 * reached, at which point onSuccessAll fires.
 */
package com.android.lib.webservice;

import android.util.Log;

public class HttpContentSchedule
	extends ContentSchedule
{

	private HttpContent httpContent;
	private HttpContentScheduleEvent httpContentScheduleEvent;
	/**
	 * 執行目前排程的下載，完成後接續下一個
	 */
	public void onExecute(){
		super.onExecute();
		// Each run replaces the success handler on the entry at Current, so the callback below
		// always writes back to the entry it started.
		httpContent=(HttpContent)getContentScheduleStatus().get(Current).getContent();
		httpContent.setOnHttpContentEvent(new HttpContent.HttpContentEvent() {

			@Override
			public void onSucess(String Response,
					int status) {
				getContentScheduleStatus().get(Current).setResult(Response);
				getContentScheduleStatus().get(Current).setStatus(status);
				if(httpContentScheduleEvent!=null)
				{
					httpContentScheduleEvent.onSuccess(Current, Response, status);
				}
				// Advancing only after onSuccess means the listener gets the finished index. With
				// three entries, indices 0, 1 and 2 are reported, and onSuccessAll fires when
				// Current becomes 3.
				Current++;
				Log.v(getClass().getName(), "Schedule Next ["+Current+"] of "+Size());
				if(Current<Size())
				{
					// The next request starts from inside this success callback, so the queue only
					// moves on after a success.
					onExecute();
				}else
				{
					if(httpContentScheduleEvent!=null)
					{
						httpContentScheduleEvent.onSuccessAll();
					}
				}
			}

			@Override
			public void onProcess(
					Content.HttpContentProcess httpContentProcess) {
				
			}
		});
		httpContent.start();
	}
	
	public void StopConnect()
	{
		super.StopConnect();
	}
	
	public void setOnHttpContentScheduleEvent(HttpContentScheduleEvent httpContentScheduleEvent)
	{
		this.httpContentScheduleEvent=httpContentScheduleEvent;
	}
	
	/**
	 * 加入作業
	 */
	public void AddSchedule(Content content)
	{
		super.AddSchedule(content);
		HttpContent queued=new HttpContent(content.getHttpAttr());
		ContentScheduleStatus contentSc=new ContentScheduleStatus();
		contentSc.setContent(queued);
		getContentScheduleStatus().add(contentSc);
	}
	
	public interface HttpContentScheduleEvent
	{
		public void onSuccess(int Current,String Response,int status);
		public void onSuccessAll();
		
	}

}
