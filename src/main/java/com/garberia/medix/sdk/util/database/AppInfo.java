/*
 * Reads the app's own package details from PackageManager: its version code and version name, a
 * "code_name" tag built from both, and a single manifest metadata value. The version methods share
 * the private getPackageInfo lookup, which asks for the current package with no extra flags.
 * getMetaData does its own lookup with the metadata flag.
 */
package com.garberia.medix.sdk.util.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
	
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * The result is "" when the package lookup fails. When there is no metadata bundle, or the key
	 * is absent, String.valueOf receives a null Object and returns the text "null".
	 */
	public static String getMetaData(Context context, String name) {
		String resultStr = "";
		String packageName = context.getPackageName();
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			resultStr = String.valueOf(applicationInfo.metaData == null ? null : applicationInfo.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return resultStr;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * Joins the code and the name with an underscore, so version code 12 and name "1.3" give
	 * "12_1.3".
	 */
	public static String getVersionTag(Context context) {
		return new StringBuilder().append(getVersionCode(context)).append("_")
				.append(getVersionName(context)).toString();
	}

	/**
	 * The lookup uses flags 0, so only basic fields such as versionCode and versionName are
	 * filled. Any exception leaves the result null.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (Exception e) {

		}
		return packageInfo;
	}

}
