/*
 * POSTs the UTF-8 form-encoded values of its HttpAttr to the stored URL and returns the response
 * body as a string. DownloadFromUrl sets Status to SUCCESS or ERROR and shuts its client down on
 * every path. onPostExecute then hands the body and that Status to the listener.
 */
package com.android.lib.webservice;

import android.util.Log;

import java.io.Serializable;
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
import org.apache.http.util.EntityUtils;

public class HttpContent extends Content implements Serializable{
	
	public interface HttpContentEvent{
		public void onProcess(Content.HttpContentProcess httpContentProcess);
		public void onSucess(String result,int Status);
	}
	private HttpContentEvent httpContentEvent;
	
	
	public HttpContent(HttpAttr httpAttr) {
		super(httpAttr);
	}
	
	public void setOnHttpContentEvent(HttpContentEvent httpContentEvent){
		this.httpContentEvent=httpContentEvent;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Reads the URL from the stored attribute and ignores params, which Content fills with
		// that same object.
		return DownloadFromUrl(getHttpAttr().getUrl());
	}
	
	
	
	public Object DownloadFromUrl(String DownloadUrl) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		Log.i(getClass().getName(), "Start url = "+ DownloadUrl);
		// A new client is made for every call and shut down in finally, so no connection is reused
		// between calls.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(DownloadUrl);
			
			Iterator<String> names = getHttpAttr().getHttpAttrValue();
			HashMap<String,HttpAttr.HttpAttrValue> httpValue = getHttpAttr().getHastMap();

			while(names.hasNext()){
				String key = names.next();
				
				nameValuePairs.add(new BasicNameValuePair(key,httpValue.get(key).getValue()));
				Log.v(getClass().getName(), "Add value "+key+" = "+ httpValue.get(key).getValue());
			}
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			// Decodes with the entity's own charset when it declares one and UTF-8 otherwise; a
			// response without an entity throws and leads to ERROR.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			
			Log.v(getClass().getName(), "Result = "+ body);
			setStatus(SUCCESS);
			return body;
		} catch (Exception e) {
			// Any exception is logged and sets Status to ERROR.
			setStatus(ERROR);
			Log.e(getClass().getName(),String.valueOf(e));
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// On failure the result is "", not null, so onSucess receives an empty string with ERROR.
		return "";
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Clears isStart before the callback; the Status passed is SUCCESS or ERROR.
		isStart=false;
		if(httpContentEvent!=null){
			httpContentEvent.onSucess((String) result, Status);
		}
	}
	
}
