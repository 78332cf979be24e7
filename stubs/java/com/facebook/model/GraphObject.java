/* Stand-in for the Facebook SDK's GraphObject: a view of one JSON object. */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	public JSONObject getInnerJSONObject();

	/** The raw value under the name (String, Number, JSONObject, JSONArray...), or null. */
	public Object getProperty(String propertyName);

	public static final class Factory {
		public static GraphObject create(final JSONObject json) {
			return new GraphObject() {
				@Override
				public JSONObject getInnerJSONObject() {
					return json;
				}

				@Override
				public Object getProperty(String propertyName) {
					return json.opt(propertyName);
				}
			};
		}
	}
}
