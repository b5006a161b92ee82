/*
 * Fetches the families named by familyIds through the GetFamiliesByFamilyIds SOAP call, appends
 * each as a Family to the caller's list, then notifies FamilyAPI's handler. Success posts what 5
 * with the status. A non-zero err_code posts what 6 with that code, and a null reply or any
 * exception posts an empty what 6, which FamilyHandler reports as 6. The list is the same object
 * the caller passed in, and additions happen on this worker thread before the message is posted.
 */
package com.garberia.medix.sdk.api;

import android.os.Message;
import android.util.Log;

import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.webservice.SoapClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchFamiliesByIdsTask implements Runnable {

	final FamilyAPI api;
	private final String clientKey;
	private final int memberId;
	private final String familyIds;
	/**
	 * Owned by the caller; entries are appended and any existing entries are kept.
	 */
	private final List families;

	FetchFamiliesByIdsTask(FamilyAPI apiObj, String clientKey, int memberId, String familyIds, List families) {
		this.api = apiObj;
		this.clientKey = clientKey;
		this.memberId = memberId;
		this.familyIds = familyIds;
		this.families = families;
	}
	
	public void run() {
		int status;
		JSONArray familiesJsonAry;
		
		HashMap params = new HashMap();
		params.put("clientKey", clientKey);
		params.put("memberId", memberId);
		params.put("familyIds", familyIds);
		
		String resultStr = SoapClient.invokeSoapWithHeader("GetFamiliesByFamilyIds",
				params);
		try {
			if (resultStr != null) {
				Log.d("test", "resultStr =" + resultStr);
				JSONObject resultJson = new JSONObject(resultStr);
				status = resultJson.getInt("err_code");
				resultJson.getString("msg");
				if (status == 0) {
					JSONObject dataObj = resultJson.getJSONObject("data");
					familiesJsonAry = dataObj.getJSONArray("families");
					// A missing field in any entry throws; entries already added stay in the list
					// while the catch below reports what 6.
					for (int i = 0; i < familiesJsonAry.length(); i++) {
						Family family = new Family();
						JSONObject jsonObj = familiesJsonAry.getJSONObject(i);
						family.setAvatar(jsonObj.getString("avatar"));
						family.setGender(jsonObj.getInt("gender"));
						family.setBirthday(jsonObj.getString("birthday"));
						// weight is read as a double and narrowed to float.
						family.setWeight((float) jsonObj.getDouble("weight"));
						family.setHeight(jsonObj.getInt("height"));
						family.setWaistline(jsonObj.getInt("waistline"));
						family.setHipline(jsonObj.getInt("hipline"));
						families.add(family);
					}
					if (api.familyListener != null) {
						Message msgToSend = new Message();
						msgToSend.what = 5;
						msgToSend.obj = status;
						api.handler.sendMessage(msgToSend);
					}
				} else {
					if (api.familyListener != null) {
						Message msgToSend = new Message();
						msgToSend.what = 6;
						msgToSend.obj = status;
						api.handler.sendMessage(msgToSend);
					}
				}
			} else {
				if (api.familyListener != null) {
					api.handler.sendEmptyMessage(6);
				}
			}
		} catch (Exception e) {
			if (api.familyListener != null) {
				api.handler.sendEmptyMessage(6);
			}
		}
	}
	
}
