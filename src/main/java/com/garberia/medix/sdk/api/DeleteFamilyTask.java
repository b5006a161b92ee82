/*
 * Calls the DeleteFamily SOAP service with the member id, client key and family id, and reports
 * the outcome through FamilyAPI's handler, which turns messages into familyListener calls. An
 * err_code of 0 posts what 3 (familySucceed(-1)); other codes post what 4 with the code; a null
 * reply or unparsable JSON posts what 6. Messages are posted only while a listener is set.
 */
package com.garberia.medix.sdk.api;

import android.os.Message;

import com.garberia.medix.sdk.util.webservice.SoapClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteFamilyTask implements Runnable {

	final FamilyAPI api;
	private final int memberId;
	private final String clientKey;
	private final int familyId;

	DeleteFamilyTask(FamilyAPI apiObj, int memberId, String clientKey, int familyId) {
		this.api = apiObj;
		this.memberId = memberId;
		this.clientKey = clientKey;
		this.familyId = familyId;
	}
	
	public void run() {
		int status;
		
		try {
			HashMap params = new HashMap();
			params.put("memberId", memberId);
			params.put("clientKey", clientKey);
			params.put("familyId", familyId);
			
			String resultStr = SoapClient.invokeSoapWithHeader("DeleteFamily",
					params);

			if (resultStr != null) {
				JSONObject resultJson = new JSONObject(resultStr);
				status = resultJson.getInt("err_code");
				// Reading "msg" makes a reply without that field throw JSONException, which is
				// then reported as what 6.
				resultJson.getString("msg");
				if (status == 0) {
					if (api.familyListener != null) {
						api.handler.sendEmptyMessage(3);
					}
				} else {
					if (api.familyListener != null) {
						Message msgToSend = new Message();
						msgToSend.what = 4;
						msgToSend.obj = status;
						api.handler.sendMessage(msgToSend);
					}
				}
			} else if (api.familyListener != null) {
				api.handler.sendEmptyMessage(6);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (api.familyListener != null) {
				api.handler.sendEmptyMessage(6);
			}
		}
	}
	
}
