/*
 * Regex checks for phone numbers and email addresses; null input gives false.
 */
package net.quabeno.bigcare.utils;

import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Eleven digits: a leading 1, then 3 to 9. "13812345678" matches, "12812345678" does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
