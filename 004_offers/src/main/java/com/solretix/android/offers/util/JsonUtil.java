/*
 * Writes a string map as flat JSON object text, in the map's iteration order.
 */
package com.solretix.android.offers.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JsonUtil {

	public static String toJson(Map<String, String> params) {
		StringBuilder json = new StringBuilder();
		Set<String> keySet = params.keySet();
		json.append("{");
		for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
			String name = iter.next();
			String value = params.get(name);
			json.append("\"").append(name);
			// A value containing '[' is inserted raw, as if it were an array. Other values are
			// quoted, with backslashes and quotes escaped; keys are written as they are. Example:
			// a=1 and b=[2] give {"a":"1","b":[2]}.
			if (value != null && value.indexOf("[") != -1)
				json.append("\":").append(value).append(",");
			else
				json.append("\":\"").append(value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
		}
		// Drops the trailing comma; an empty map gives {}.
		if (params.size() > 0) {
			json.setLength(json.length() - 1);
		}
		json.append("}");
		return json.toString();
	}

}
