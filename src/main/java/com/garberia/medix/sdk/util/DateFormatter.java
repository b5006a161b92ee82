package com.garberia.medix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts as SQLite's date functions and the sync JSON take them: yyyy-MM-dd HH:mm:ss and yyyy-MM-dd.
 */
public class DateFormatter {
	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE = "yyyy-MM-dd";

	/** The date and time of the given date, now when null. */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(date == null ? new Date() : date);
	}

	/** Today in the given pattern, yyyy-MM-dd when null. */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern == null ? DATE : pattern, Locale.US).format(new Date());
	}

	/** A date text (yyyy-MM-dd HH:mm:ss, yyyy-MM-ddTHH:mm:ss or yyyy-MM-dd) as yyyy-MM-dd HH:mm:ss; other texts stay as they are. */
	public static String parseDate(String text) {
		if (text == null) {
			return null;
		}
		String value = text.replace('T', ' ');
		for (String pattern : new String[] { DATE_TIME, DATE }) {
			try {
				return formatDate(new SimpleDateFormat(pattern, Locale.US).parse(value));
			} catch (Exception e) {
			}
		}
		return text;
	}
}
