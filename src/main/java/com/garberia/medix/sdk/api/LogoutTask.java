/*
 * Sends a logout request over SOAP with the client key and member id, then posts the outcome to
 * MemberAPI's handler. A ret of 0 posts code 6; any other ret posts code 7 carrying err_code. No
 * reply or unparseable JSON posts code 7 with 10000. Unlike login, it posts whether or not a
 * callback exists.
 */
package com.garberia.medix.sdk.api;

import android.os.Message;

import com.garberia.medix.sdk.util.webservice.SoapClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutTask implements Runnable {
	final MemberAPI memberApi;
	private final String clientKey;
	private final int memberId;

	LogoutTask(MemberAPI memberApi, String clientKey, int memberId) {
		this.memberApi = memberApi;
		this.clientKey = clientKey;
		this.memberId = memberId;
	}

	@Override
	public void run() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("clientKey", clientKey);
		properties.put("memberId", memberId);

		String result = SoapClient
				.invokeSoapWithHeader("Logout", properties);
		if (result != null) {
			try {
				JSONObject object = new JSONObject(result);
				int ret = object.getInt("ret");
				// err_code is read even on success, so a reply without it lands in the catch path
				// as 10000.
				int errCode = object.getInt("err_code");
				if (ret == 0) {// succeed
					memberApi.handler.sendEmptyMessage(6);
					
				} else {// fail
					Message msg = new Message();
					msg.what = 7;
					msg.obj = errCode;
					memberApi.handler.sendMessage(msg);
					
				}
			} catch (JSONException e) {

				e.printStackTrace();
				memberApi.handler.obtainMessage(7, 10000).sendToTarget();
			}

		} else {
			memberApi.handler.obtainMessage(7, 10000).sendToTarget();
		}
	}

}
