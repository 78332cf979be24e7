/* Stand-in for Google Play services' PlusClient: connect() succeeds only when system property
 * "google.account" is set and "google.person" holds the person's JSON (an object); otherwise the
 * listener gets a ConnectionResult SIGN_IN_REQUIRED. Either answer comes later, posted on the main
 * looper. Actions and scopes are ignored. */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient implements GooglePlayServicesClient {

	public static class Builder {
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setActions(String... actions) {
			return this;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks, failedListener);
		}
	}

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connected, connecting;
	private int attempt;
	private String accountName;
	private Person person;

	private PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	@Override
	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		final int thisAttempt = ++attempt;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (thisAttempt != attempt || !connecting)
					return;
				connecting = false;
				String account = System.getProperty("google.account");
				JSONObject json = null;
				try {
					json = new JSONObject(System.getProperty("google.person"));
				} catch (Exception e) {
				}
				if (account != null && !account.isEmpty() && json != null) {
					accountName = account;
					person = new Person(json);
					connected = true;
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	/** Drops the connection, or an answer still pending; onDisconnected is not called. */
	@Override
	public void disconnect() {
		connected = connecting = false;
		accountName = null;
		person = null;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isConnecting() {
		return connecting;
	}

	public String getAccountName() {
		return accountName;
	}

	public Person getCurrentPerson() {
		return person;
	}
}
