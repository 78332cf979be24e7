/* Stand-in for the Facebook SDK's UiLifecycleHelper: while its Activity is resumed (onResume to
 * onPause) a login started from that Activity reports to its callback. Nothing is saved or
 * restored, and no login Activity is started, so no result comes back to onActivityResult. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper {
	private static final List<UiLifecycleHelper> resumed = new ArrayList<UiLifecycleHelper>();
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	static void addResumedCallbacks(Activity activity, Session session) {
		for (UiLifecycleHelper helper : resumed) {
			if (helper.activity == activity && helper.callback != null)
				session.addCallback(helper.callback);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (!resumed.contains(this))
			resumed.add(this);
	}

	public void onPause() {
		resumed.remove(this);
		Session session = Session.getActiveSession();
		if (session != null && callback != null)
			session.removeCallback(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		resumed.remove(this);
	}
}
