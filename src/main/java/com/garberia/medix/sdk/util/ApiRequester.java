package com.garberia.medix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the scale's activation server (system property medix.activateUrl) and returns its reply.
 */
public class ApiRequester {
	private static final String ACTIVATE_URL = "http://activate.example/activate";

	/**
	 * POSTs memberId, cardNumber, pinNumber and token as a form; returns the reply text, or null when the
	 * server cannot be reached or does not answer 200.
	 */
	public static String request(String memberId, String cardNumber, String pinNumber, String token) {
		try {
			String body = "memberId=" + URLEncoder.encode(memberId, "UTF-8") + "&cardNumber="
					+ URLEncoder.encode(cardNumber, "UTF-8") + "&pinNumber=" + URLEncoder.encode(pinNumber, "UTF-8")
					+ "&token=" + URLEncoder.encode(token, "UTF-8");
			HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("medix.activateUrl", ACTIVATE_URL))
					.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = con.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
