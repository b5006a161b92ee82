package com.garberia.medix.sdk.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppConstants {

	/** User settings: weight unit (0 kg, 1 lb), height unit (0 cm, 1 inch), energy unit (0 kcal, 1 kJ). */
	public static final String[] DATA_FIELDS = { "weight_unit", "height_unit", "energy_unit" };

	public static int getUserSettingInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
}
