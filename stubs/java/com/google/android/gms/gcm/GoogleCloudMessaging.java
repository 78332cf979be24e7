/* Stand-in for Google Play services' GoogleCloudMessaging: register answers at once with an id made
 * from the sender ids: "gcm-" + the ids joined by ","; while system property "gcm.error" is set it
 * throws IOException with that text instead (e.g. "SERVICE_NOT_AVAILABLE" with no network). */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (System.getProperty("gcm.error") != null)
			throw new IOException(System.getProperty("gcm.error"));
		return "gcm-" + String.join(",", senderIds);
	}
}
