/* Stand-in for Google Play services' GooglePlayServicesClient: the client calls and the two
 * listener interfaces. */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		public void onConnected(Bundle connectionHint);

		public void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		public void onConnectionFailed(ConnectionResult result);
	}

	public void connect();

	public void disconnect();

	public boolean isConnected();

	public boolean isConnecting();
}
