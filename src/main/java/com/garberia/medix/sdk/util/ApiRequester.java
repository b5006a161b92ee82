package com.garberia.medix.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the scale's activation server (system property medix.activateUrl) and returns its reply.
 */
public class ApiRequester {
	private static final String ACTIVATE_URL = "http://activate.example/activate";

	/**
	 * POSTs memberId, cardNumber, pinNumber and token; returns the reply text, or null when the server cannot be
	 * reached or does not answer 200.
	 */
	public static String request(String memberId, String cardNumber, String pinNumber, String token) {
		try {
			return HttpUtil2.sendPost(System.getProperty("medix.activateUrl", ACTIVATE_URL) + "?memberId="
					+ URLEncoder.encode(memberId, "UTF-8") + "&cardNumber=" + URLEncoder.encode(cardNumber, "UTF-8")
					+ "&pinNumber=" + URLEncoder.encode(pinNumber, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
