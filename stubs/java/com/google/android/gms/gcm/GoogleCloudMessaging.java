/* Stand-in for Google Play services' GoogleCloudMessaging: register answers at once with an id made
 * from the sender ids: "gcm-" + the ids joined by ",". */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		return "gcm-" + String.join(",", senderIds);
	}
}
