/* Stand-in for the Rajawali engine's RajLog: logs through android.util.Log. */
package rajawali.util;

import android.os.Build;
import android.util.Log;

public final class RajLog {

	public static final String TAG = "Rajawali";

	public static void e(String message) {
		Log.e(TAG, message);
	}

	public static void systemInformation() {
		Log.i(TAG, "Device " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
	}
}
