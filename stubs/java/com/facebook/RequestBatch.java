/* Stand-in for the Facebook SDK's RequestBatch: runs its requests as Request.executeBatchAsync
 * does. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
	private final List<Request> requests = new ArrayList<Request>();

	public boolean add(Request request) {
		return requests.add(request);
	}

	public void executeAsync() {
		Request.executeAsync(requests);
	}
}
