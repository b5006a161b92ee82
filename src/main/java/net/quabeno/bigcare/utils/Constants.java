/*
 * Holds app-wide values: a head-image folder under the public Pictures directory and a mutable
 * refresh flag.
 */
package net.quabeno.bigcare.utils;

import android.os.Environment;

public class Constants {
	public static final String USER_HEAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/logbt_bigcare";
	
	public static boolean		needRefreshUserList		= true;

}
