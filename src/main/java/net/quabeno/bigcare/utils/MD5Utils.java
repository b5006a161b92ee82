package net.quabeno.bigcare.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MD5Utils {

	private static final String APP_KEY = "bigcare";

	/**
	 * 请求签名: MD5(APP_KEY + 当天日期yyyyMMdd), 32位小写十六进制
	 */
	public static String getSign() {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return md5(APP_KEY + day);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
