/*
 * Holds the signed-in user's profile as static fields shared by the whole app, each mirrored in
 * SharedPreference. Setters write the stored value first, then the field. load reads all six back,
 * turning the stored string "unknown" into null. isLogin depends only on email and account.
 */
package th.co.ralnetix.scanme.config;

import th.co.ralnetix.scanme.utils.SharedPreference;

public class Account {
	public static String displayname, email, birth, account, facebook, google;
	
	/**
	 * Creating an instance only reloads the static fields; all state lives in the class.
	 */
	public Account () {
		load();
	}
	
	public static void load() {
		String displayname = SharedPreference.load("displayname");
		String email = SharedPreference.load("email");
		String birth = SharedPreference.load("birth");
		String account = SharedPreference.load("account");
		String facebook = SharedPreference.load("facebook");
		String google = SharedPreference.load("google");
		
		// Each of the six fields follows this rule, e.g. a stored "unknown" email leaves email
		// null, so isLogin returns false.
		if (!displayname.equals("unknown"))
			Account.displayname = displayname;
		else
			Account.displayname = null;
		if (!email.equals("unknown"))
			Account.email = email;
		else
			Account.email = null;
		if (!birth.equals("unknown"))
			Account.birth = birth;
		else
			Account.birth = null;
		if (!account.equals("unknown"))
			Account.account = account;
		else
			Account.account = null;
		if (!facebook.equals("unknown"))
			Account.facebook = facebook;
		else
			Account.facebook = null;
		if (!google.equals("unknown"))
			Account.google = google;
		else
			Account.google = null;
	}

	/**
	 * Needs both email and account non-null; displayname, birth and the social ids play no part.
	 */
	public static boolean isLogin() {
		return (email != null && account != null) ? true : false;
	}
	
	public static String getDisplayname() {
		return displayname;
	}

	public static void setDisplayname(String displayname) {
		SharedPreference.save("displayname", displayname);
		Account.displayname = displayname;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		SharedPreference.save("email", email);
		Account.email = email;
	}

	public static String getBirth() {
		return birth;
	}

	public static void setBirth(String birth) {
		SharedPreference.save("birth", birth);
		Account.birth = birth;
	}

	public static String getAccount() {
		return account;
	}

	public static void setAccount(String account) {
		SharedPreference.save("account", account);
		Account.account = account;
	}

	public static String getFacebook() {
		return facebook;
	}

	public static void setFacebook(String facebook) {
		SharedPreference.save("facebook", facebook);
		Account.facebook = facebook;
	}

	public static String getGoogle() {
		return google;
	}

	public static void setGoogle(String google) {
		SharedPreference.save("google", google);
		Account.google = google;
	}

	/**
	 * Wipes every stored preference, then reloads so the static fields follow the emptied store
	 * instead of keeping the previous user's values.
	 */
	public static void clear() {
		SharedPreference.clearAll(ScanmeApplication.getContext());
		load();
	}
}
