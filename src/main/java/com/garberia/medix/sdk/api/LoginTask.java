/*
 * Sends a login request over SOAP on a worker thread and reports the outcome to MemberAPI's
 * handler as Message what codes. The password is encoded before sending, and the caller's public
 * IP is added. A zero err_code saves the session and posts code 0 carrying a MemberRecord. A
 * non-zero err_code posts code 1 with that code, and a missing reply or unparseable JSON posts
 * code 1 with 10000.
 */
package com.garberia.medix.sdk.api;

import android.os.Message;

import com.garberia.medix.sdk.util.CryptoHelper;
import com.garberia.medix.sdk.util.UserSession;
import com.garberia.medix.sdk.util.ifc.ILoginCallback;
import com.garberia.medix.sdk.util.webservice.SoapClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask implements Runnable {
	final MemberAPI memberApi;

	private final String username;
	private final String password;
	private final ILoginCallback callback;

	LoginTask(MemberAPI memberApi, String username, String password,
			ILoginCallback callback) {
		this.memberApi = memberApi;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("username", username);
		// Only the encoded form of the password is put into the request, so the server receives
		// CryptoHelper's output rather than the plain text.
		properties.put("password", new CryptoHelper().encode(password));
		properties.put("loginIP", memberApi.getPublicIp());

		String result = SoapClient
				.invokeSoapWithHeader("Login", properties);
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				int errCode = obj.getInt("err_code");
				// getString throws when msg is absent, so a reply without msg goes to the catch
				// path and reports 10000 even when err_code is 0.
				String msg = obj.getString("msg");
				if (errCode == 0) {
					JSONObject data = obj.getJSONObject("data");
					// The session is stored before the callback check, so a login with a null
					// callback still leaves the client key and member id saved.
					UserSession.saveSession(memberApi.context, username, data.getString("clientKey"),
							data.getInt("id"));

					if (callback != null) {
						MemberRecord record = new MemberRecord(memberApi);
						record.clientKey = data.getString("clientKey");
						record.memberId = data.getInt("id");
						// Posting through the handler moves delivery onto the handler's thread;
						// MemberHandler reads record.memberId and record.clientKey in case 0.
						Message message = new Message();
						message.what = 0;
						message.obj = record;
						memberApi.handler.sendMessage(message);

					}

				} else {
					if (callback != null) {
						Message message = new Message();
						message.what = 1;
						message.obj = errCode;
						memberApi.handler.sendMessage(message);
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
				if (callback != null) {
					memberApi.handler.obtainMessage(1, 10000).sendToTarget();
				}
			}

		} else if (callback != null) {
			memberApi.handler.obtainMessage(1, 10000).sendToTarget();
		}

	}
}
