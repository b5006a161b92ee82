/*
 * Builds the request sign by passing APP_KEY followed by the current local date (yyyyMMdd) to
 * CryptoHelper.encode, so the sign changes at each local midnight.
 */
package net.quabeno.bigcare.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.garberia.medix.sdk.util.CryptoHelper;

public class MD5Utils {

	private static final String APP_KEY = "bigcare";

	/**
	 * 请求签名: MD5(APP_KEY + 当天日期yyyyMMdd), 32位小写十六进制
	 */
	public static String getSign() {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return new CryptoHelper().encode(APP_KEY + day);
	}
}
