/*
 * Reads string fields out of JSON text, returning null instead of throwing when the text does not
 * parse.
 */
package com.solretix.android.offers;

import org.json.JSONObject;

class JsonUtils {
	static NameValueInfo parseScoreResult(String json, String key) {
		String value = getJsonStringOrDefault(json, key);
		if (value == null)
			return null;
		NameValueInfo info = new NameValueInfo();
		info.setName(key);
		info.setValue(value);
		return info;
	}

	static String getJsonStringOrDefault(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			// A missing key gives null, the same result as unparsable JSON, so callers cannot tell
			// the two apart.
			return object.has(key) ? object.getString(key) : null;
		} catch (Exception e) {
			return null;
		}
	}

	static String[] parseSixFieldArray(String json) {
		return parseFields(json, new String[] { "b", "c", "d", "e", "f", "g" });
	}

	static String[] parseTwoFieldArray(String json) {
		return parseFields(json, new String[] { "b", "c" });
	}

	private static String[] parseFields(String json, String[] keys) {
		try {
			JSONObject object = new JSONObject(json);
			String[] fields = new String[keys.length];
			for (int i = 0; i < keys.length; i++)
				fields[i] = object.optString(keys[i], "");
			return fields;
		} catch (Exception e) {
			return null;
		}
	}
}
