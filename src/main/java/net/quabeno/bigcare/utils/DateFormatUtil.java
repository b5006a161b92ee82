/*
 * Parses and formats dates by pattern in the default locale, building a new SimpleDateFormat on
 * each call so that no instance is shared between threads.
 */
package net.quabeno.bigcare.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

	/**
	 * 按格式解析日期, 解析失败返回null
	 */
	public static Date parseDate(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			LogUtil.exception(e);
			return null;
		}
	}

	/**
	 * Formats with any pattern; parseStringYMD fixes the pattern to yyyy-MM-dd.
	 */
	public static String parseString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String parseStringYMD(Date date) {
		return parseString("yyyy-MM-dd", date);
	}
}
