package net.quabeno.bigcare.activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.UrlHelper;

import org.json.JSONObject;

import stubs.StubServer;

/** Calls the stand-in server's JSON API the way the app does (GET with query parameters and the sign). */
final class AccountApi {
	private AccountApi() {
	}

	static JSONObject get(String path, String... keysAndValues) throws Exception {
		StringBuilder url = new StringBuilder(UrlHelper.getAbsoluteUrl(path)).append("?sign=").append(MD5Utils.getSign());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			url.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			c.disconnect();
		}
	}

	/** Registers phone/pwd with the SMS code the server sent; returns the new account's uid. */
	static String register(String phone, String pwd) throws Exception {
		get("yes/yesGetTelephoneCode", "telephone", phone);
		JSONObject r = get("NewsApp/newFatReg", "telephone", phone, "pwd", pwd, "verification",
				StubServer.lastSmsCode(phone), "gender", "0");
		return r.getJSONObject("r_c").getString("uid");
	}

	/** The gender the server keeps for the account's own member. */
	static String gender(String uid) throws Exception {
		return get("body/getFamilyList", "uid", uid).getJSONArray("r_c").getJSONObject(0).getString("gender");
	}
}
