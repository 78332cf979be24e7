/* Stand-in for Google Play services' Person: read from the JSON in system property
 * "google.person", e.g. {"id":"1234","displayName":"Ann Lee","birthday":"1990-03-07",
 * "gender":"female","url":"https://plus.example/1234","currentLocation":"Bangkok"}. Gender is
 * "male", "female" or "other" (or the number 0, 1, 2); a missing value reads as MALE (0). */
package com.google.android.gms.plus.model.people;

import org.json.JSONObject;

public class Person {
	private final JSONObject json;

	public Person(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getDisplayName() {
		return json.optString("displayName", null);
	}

	public String getBirthday() {
		return json.optString("birthday", null);
	}

	public String getUrl() {
		return json.optString("url", null);
	}

	public String getCurrentLocation() {
		return json.optString("currentLocation", null);
	}

	public int getGender() {
		Object gender = json.opt("gender");
		if (gender instanceof Number)
			return ((Number) gender).intValue();
		if ("female".equals(gender))
			return 1;
		if ("other".equals(gender))
			return 2;
		return 0;
	}
}
