/*
 * Reads a JSON value as text without throwing: an absent key, a JSON null or a failing getString
 * all give "", and any other value gives its string form.
 */
package com.ixnebex.iyoumi.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static String getAsString(JSONObject rowObject, String key) {
		String value = "";
		try {
			if (rowObject.has(key) && !rowObject.isNull(key))
				value = rowObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}
