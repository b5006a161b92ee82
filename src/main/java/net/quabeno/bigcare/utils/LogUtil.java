/*
 * Logging wrappers around android.util.Log; String.valueOf turns a null message into the text
 * "null", and exception logs under TAG together with the stack trace.
 */
package net.quabeno.bigcare.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "BigCare";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void exception(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
