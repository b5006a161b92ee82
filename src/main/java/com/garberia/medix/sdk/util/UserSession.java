/*
 * Stores the logged-in member's username, client key and member ID in a private preferences file;
 * before any save, the readers return an empty key and ID 0.
 */
package com.garberia.medix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in member, kept in preferences.
 */
public class UserSession {
	private static final String NAME = "medix_session";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveSession(Context context, String username, String clientKey, int id) {
		// commit writes synchronously, so the values are stored when saveSession returns.
		prefs(context).edit().putString("username", username).putString("clientKey", clientKey)
				.putInt("memberId", id).commit();
	}

	public static String getClientKey(Context context) {
		return prefs(context).getString("clientKey", "");
	}

	public static int getMemberId(Context context) {
		return prefs(context).getInt("memberId", 0);
	}
}
