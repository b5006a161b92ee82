package com.garberia.medix.sdk.util;

/**
 * Asks the scale's activation server (system property medix.activateUrl) and returns its reply.
 */
public class ApiRequester {
	private static final String ACTIVATE_URL = "http://activate.example/activate";

	/**
	 * POSTs memberId, cardNumber, pinNumber and token, which HttpUtil2.sendPost encodes; returns the reply text, or
	 * null when the server cannot be reached or does not answer 200.
	 */
	public static String request(String memberId, String cardNumber, String pinNumber, String token) {
		return HttpUtil2.sendPost(System.getProperty("medix.activateUrl", ACTIVATE_URL) + "?memberId=" + memberId
				+ "&cardNumber=" + cardNumber + "&pinNumber=" + pinNumber + "&token=" + token);
	}
}
