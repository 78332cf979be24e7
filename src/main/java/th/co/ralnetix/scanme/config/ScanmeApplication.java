package th.co.ralnetix.scanme.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the application context for the static helpers (SharedPreference, Sound...) and loads the
 * stored account once the process starts.
 */
public class ScanmeApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// SharedPreference reads through getContext, so the context is kept first.
		Account.load();
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * SHA-1 of the first signing certificate as upper-case hex pairs joined by colons, or null
	 * when the package has no signature.
	 */
	public static String getCertificateSHA1Fingerprint(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0)
				return null;
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] digest = md.digest(signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				if (i > 0)
					hex.append(':');
				hex.append(String.format("%02X", digest[i] & 0xff));
			}
			return hex.toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
