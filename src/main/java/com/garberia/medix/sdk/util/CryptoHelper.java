package com.garberia.medix.sdk.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a text as 32 lower-case hex digits; a null text gives null.
 */
public class CryptoHelper {

	public String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String process(String text) {
		return encode(text);
	}
}
