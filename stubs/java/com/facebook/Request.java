/* Stand-in for the Facebook SDK's Request: graph path "me" on an opened session answers with the
 * profile from system property "facebook.me"; any other request answers with an error. Callbacks
 * run later on the main looper. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import com.facebook.model.GraphObject;

public class Request {

	public interface Callback {
		public void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static void executeBatchAsync(Request... requests) {
		executeAsync(Arrays.asList(requests));
	}

	static void executeAsync(List<Request> requests) {
		final List<Request> batch = new ArrayList<Request>(requests);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : batch) {
					if (request.callback != null)
						request.callback.onCompleted(request.answer());
				}
			}
		});
	}

	private Response answer() {
		JSONObject me = Session.profile();
		if (session != null && session.isOpened() && "me".equals(graphPath) && me != null)
			return new Response(GraphObject.Factory.create(me), null);
		return new Response(null, new FacebookRequestError("no answer for " + graphPath));
	}
}
