package com.garberia.medix.sdk.util;

import android.os.Environment;

public class BitmapUtil {

	/** Folder of the members' pictures, one sub-folder per family ID. */
	public static final String USER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/medix/user";
}
