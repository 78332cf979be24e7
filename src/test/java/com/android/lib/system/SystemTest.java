/*
 * Exercises three system helpers under Robolectric. The first is a DoInBackground task whose work
 * runs off the main looper and whose success hooks run on it. The second is an
 * ApplicationSentToBackground tracker that counts background events from the top task and the
 * screen state. The third is Ram's used-heap figure. The thread checks rely on where, which labels
 * each call by the looper it runs on.
 */
package com.android.lib.system;

import static com.android.lib.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	/**
	 * Labels the call "main" when the current thread's looper is the main looper; a thread with no
	 * looper gets "worker" too.
	 */
	private static String where(String what) {
		return what + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker");
	}

	/** DoInBackground runs Run on a worker, then both success hooks on the main thread. */
	@Test
	public void doInBackgroundRunsThenReportsOnTheMainThread() throws Exception {
		// Synchronized because the worker thread and the main thread both add to it.
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		new DoInBackground() {
			public void Run() {
				seen.add(where("run"));
			}

			public Object RunWithObject() {
				return "made";
			}

			public void onSuccess() {
				seen.add(where("success"));
			}

			public void onSuccess(Object object) {
				seen.add(where("success " + object));
			}
		}.start();
		// The hooks report asynchronously, so the test waits until all three entries are in before
		// comparing.
		waitFor(() -> seen.size() == 3);
		assertEquals(List.of("run worker", "success main", "success made main"), seen);
	}

	/** Going to the background (another app on top or screen off) and coming back are reported. */
	@Test
	public void reportsGoingToAndComingFromBackground() {
		Application app = RuntimeEnvironment.getApplication();
		int[] backs = { 0 };
		ApplicationSentToBackground tracker = new ApplicationSentToBackground(app);
		tracker.setApplicationSentToBackgroundEvent(() -> backs[0]++);
		// The shadow activity manager returns this one task as running; later steps change its
		// topActivity in place to put another app on top.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app.getPackageName(), "Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));

		// The app's own package is on top and the screen is on, so neither call counts an event.
		tracker.wentInBackground();
		tracker.wentInForeground();
		assertEquals(0, backs[0]);

		top.topActivity = new ComponentName("other.app", "Main");
		tracker.wentInBackground();
		assertEquals(1, backs[0]);
		assertTrue(tracker.isLoggedIn());
		tracker.wentInForeground();
		// Coming back after a counted trip to the background fires the event again, giving 2, and
		// the tracker then reports not logged in.
		assertEquals(2, backs[0]);
		assertFalse(tracker.isLoggedIn());

		top.topActivity = new ComponentName(app.getPackageName(), "Main");
		// Screen off counts as background even with the app's own activity on top, giving 3.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		tracker.wentInBackground();
		assertEquals(3, backs[0]);
	}

	/** Ram gives the heap in use, total less free. */
	@Test
	public void ramGivesTheUsedHeap() {
		Runtime rt = Runtime.getRuntime();
		long used = Ram.getUsedMemorySize();
		assertTrue(used > 0);
		assertTrue(used <= rt.totalMemory());
		// The slack of 64 << 20 bytes (64 MiB) allows for the heap changing between the Ram call
		// and these reads.
		assertTrue(used >= rt.totalMemory() - rt.freeMemory() - (64 << 20));
	}
}
