/*
 * Helpers for reading service JSON replies with org.json, catching parse and lookup errors and
 * falling back to 0 or null instead of throwing. toList builds beans from an array through toBean
 * and BeanMapper.
 */
package com.garberia.medix.sdk.util.webservice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static int getTotalNumber(JSONObject json) {
		int ret = 0;
		try {
			if (json.has("total_number")) {
				ret = json.getInt("total_number");
			}
		} catch (JSONException e) {
		}

		return ret;
	}

	@SuppressWarnings("unchecked")
	private static Object toBean(JSONObject json, Class clazz) {
		Object obj = null;
		try {
			// Needs an accessible no-argument constructor; if creation fails the result is null
			// and that list element is null.
			obj = clazz.newInstance();
			obj = BeanMapper.fillObject(obj, BeanMapper.jsonToMap(json));
		} catch (Exception e) {
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public static List toList(JSONArray array, Class clazz) {
		List ret = null;
		try {
			ret = new ArrayList();
			// If an element is not an object, the exception is caught and the list built so far is
			// returned.
			for (int i = 0; i < array.length(); i++) {
				ret.add(toBean(array.getJSONObject(i), clazz));
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public static JSONObject parseJson(String jsonStr) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
		}

		return json;
	}

	public static JSONObject getSubObject(JSONObject json, String key) {
		JSONObject subJson = null;
		if (json.has(key)) {
			try {
				subJson = json.getJSONObject(key);
			} catch (JSONException e) {
			}
		}
		return subJson;
	}

	public static int getErrCode(JSONObject json) {
		int ret = 0;

		try {
			// Both "ret" and "msg" must exist or get throws, so e.g. {"err_code":5} without "ret"
			// yields 0.
			json.get("ret");
			json.get("msg");
			ret = json.getInt("err_code");
		} catch (JSONException e) {
		}

		return ret;
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		JSONArray array = null;
		try {
			if (json.has(key)) {
				array = json.getJSONArray(key);

			}
		} catch (Exception e) {
		}

		return array;
	}
}
