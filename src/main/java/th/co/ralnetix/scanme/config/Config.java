/*
 * Holds app-wide settings as static values; getUrl builds the request address by joining URL, a
 * slash and the stored token.
 */
package th.co.ralnetix.scanme.config;

import th.co.ralnetix.scanme.utils.SharedPreference;

public class Config {
	public static String URL = "https://api.example/m";
	public static String key = "ScanMe";
	public static String GCM;
	public static String folderCache = "Demo Cache";
	
	public static String getUrl() {
		return URL + "/" + SharedPreference.load("token");
	}
	
	public static String getToken() {
		return SharedPreference.load("token");
	}
}
