/*
 * Static helpers that read, write and remove string and string-set values in one private
 * preferences file named by Config.key, reached through the application context. Every write is
 * committed before the method returns.
 */
package th.co.ralnetix.scanme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;

import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.config.ScanmeApplication;

public class SharedPreference {

	/**
	 * load returns this value when the key holds no string, so callers compare against it and not
	 * against null.
	 */
	public static final String none = "unknown";
	SharedPreferences prefs;
	Context context;

	public static void save(String key, String var) {

		Log.v("Save", "SAVE kay(" + key + ") var(" + var + ")");
		SharedPreferences prefs = ScanmeApplication.getContext()
				.getSharedPreferences(Config.key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, var);
		// commit writes synchronously, so save blocks its caller until the value is stored.
		edit.commit();
	}

	public static void save(String key, Set<String> var) {
		Log.v("Save", "SAVE kay(" + key + ") var(" + var + ")");
		SharedPreferences prefs = ScanmeApplication.getContext()
				.getSharedPreferences(Config.key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putStringSet(key, var);
		edit.commit();
	}

	public static String load(String key) {
		SharedPreferences prefs = ScanmeApplication.getContext()
				.getSharedPreferences(Config.key, Context.MODE_PRIVATE);
		String var = prefs.getString(key, none);
		Log.v("Load", "LOAD kay(" + key + ") var(" + var + ")");
		return var;
	}

	public static Set<String> loadSet(String key) {
		Log.v("loadSet", "loadSet");
		SharedPreferences prefs = ScanmeApplication.getContext()
				.getSharedPreferences(Config.key, Context.MODE_PRIVATE);
		// Unlike load, an absent key gives null here and not the none value.
		Set<String> var = prefs.getStringSet(key, null);
		Log.v("Load", "LOAD kay(" + key + ") var(" + var + ")");
		return var;
	}

	/**
	 * Unlike the other methods, this one uses the caller's context; it empties the same file and
	 * removes every key.
	 */
	public static void clearAll(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Config.key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}

	public static void clear(String key) {
		SharedPreferences prefs = ScanmeApplication.getContext()
				.getSharedPreferences(Config.key, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// After removal, load returns none and loadSet returns null for this key.
		edit.remove(key);
		edit.commit();
	}

}
