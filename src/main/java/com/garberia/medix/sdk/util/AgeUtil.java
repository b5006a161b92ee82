/*
 * Computes the whole years between a yyyy-MM-dd birthday and today, returning 0 when the text
 * cannot be parsed.
 */
package com.garberia.medix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AgeUtil {

	/**
	 * Full years from a yyyy-MM-dd birthday to today; 0 when it cannot be read.
	 */
	public static int getAgeInYears(String birthday) {
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
		} catch (Exception e) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtract one while this year's birthday is still ahead: birth month 6 day 15, checked on
		// month 6 day 14, lowers the year difference by one.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}
}
