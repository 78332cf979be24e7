/* Stand-in for the Facebook SDK's Session: no network and no login screen. A login succeeds only
 * when system property "facebook.me" holds the user's profile JSON (an object); otherwise the
 * session ends CLOSED_LOGIN_FAILED. The new state reaches the callbacks later, posted on the main
 * looper, as the SDK reports a login after it returns. */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.OPENING;

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Makes a new active session and logs it in, whatever the arguments and the previous session.
	 * The resumed UiLifecycleHelpers of this Activity get its state change, as does the given
	 * callback (may be null). LoginButton opens its sessions here too.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		UiLifecycleHelper.addResumedCallbacks(activity, session);
		if (callback != null)
			session.callbacks.add(callback);
		final boolean ok = profile() != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				session.state = ok ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
				Exception e = ok ? null : new FacebookException("no profile in facebook.me");
				for (StatusCallback c : new ArrayList<StatusCallback>(session.callbacks))
					c.call(session, session.state, e);
			}
		});
		return session;
	}

	/** The profile set in system property "facebook.me", or null when unset or not a JSON object. */
	static JSONObject profile() {
		try {
			return new JSONObject(System.getProperty("facebook.me"));
		} catch (Exception e) {
			return null;
		}
	}

	void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}
}
