package th.co.ralnetix.scanme.utils;

import java.util.ArrayList;

/**
 * Calls queued by the entities. A JavascriptCall runs its script when it is made, so the queue
 * only holds the calls made since the last frame; build, called once per frame by the renderer,
 * lets them go without running any script again.
 */
public class JavascriptQuery {

	private static final ArrayList<JavascriptCall> calls = new ArrayList<JavascriptCall>();

	public static void add(JavascriptCall javascriptCall) {
		synchronized (calls) {
			calls.add(javascriptCall);
		}
	}

	public static void build() {
		synchronized (calls) {
			calls.clear();
		}
	}
}
