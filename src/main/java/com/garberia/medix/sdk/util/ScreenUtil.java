/*
 * Converts dp to whole pixels by screen density, rounding by adding 0.5.
 */
package com.garberia.medix.sdk.util;

import android.content.Context;

public class ScreenUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
