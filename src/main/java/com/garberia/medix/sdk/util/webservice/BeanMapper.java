/*
 * Copies values between plain objects and maps or JSON by reflection over the class's own declared
 * setters and getters. fillObject and toMap do the copying, and jsonToMap, fillFromJson and toJson
 * chain them with org.json.
 */
package com.garberia.medix.sdk.util.webservice;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanMapper {

	@SuppressWarnings("unchecked")
	public static Object fillObject(Object obj, Map map) {
		// getDeclaredMethods leaves out inherited setters, so properties declared in a superclass
		// are never filled.
		Method[] methods = obj.getClass().getDeclaredMethods();
		int i = 0;
		int n = methods.length;
		while (i < n) {
			Method method = methods[i];
			try {
				if (method.getName().startsWith("set")) {
					String tmp = method.getName();
					tmp = tmp.substring(tmp.indexOf("set") + 3);
					// Only the first character is lowercased and the rest kept, e.g. setBodyID
					// gives "BodyID" then "bodyID", which must match the map key exactly.
					String pname = tmp.toLowerCase().charAt(0)
							+ tmp.substring(1);
					Object param = map.get(pname);
					// A missing key passes null; any failure, such as a type mismatch or null for
					// a primitive, is caught and only that setter is skipped.
					method.invoke(obj, new Object[] { param });
				}
			} catch (Exception ex) {
			}
			++i;
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	public static Map toMap(Object obj) {
		Map map = new HashMap();
		Method[] methods = obj.getClass().getDeclaredMethods();
		int i = 0;
		int n = methods.length;
		while (i < n) {
			Method method = methods[i];
			try {
				if (method.getName().startsWith("get")) {
					String tmp = method.getName();
					tmp = tmp.substring(tmp.indexOf("get") + 3);
					String pname = tmp.toLowerCase().charAt(0)
							+ tmp.substring(1);
					Object param = method.invoke(obj, new Object[0]);
					// Null becomes "" and all other values their toString, so every map value is a
					// String.
					map.put(pname, param == null ? "" : param.toString());
				}
			} catch (Exception ex) {
			}
			++i;
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static Map jsonToMap(JSONObject json) throws JSONException {
		Map map = new HashMap();
		Iterator it = json.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = json.get(key);
			map.put(key, value);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static void fillFromJson(Object obj, String josnText)
			throws JSONException {
		JSONObject json = new JSONObject(josnText);
		fillObject(obj, jsonToMap(json));
	}

	@SuppressWarnings("unchecked")
	public static JSONObject toJson(Object obj) {
		return new JSONObject(toMap(obj));
	}
}
