/*
 * Two-step sync for a member: GetFamiliesByMemberId fills the caller's family list, then Sync
 * uploads local body data from api.buildBodyJson and merges the returned body records into the
 * local database. Any failure in the first step ends the task without uploading. Full success
 * stores local and server times in the "SP" preferences and posts what 1 to SyncAPI's handler. A
 * non-zero err_code posts what 2 with the code, and a null reply posts what 3. syncListener and
 * context are static on SyncAPI, so all tasks share them.
 */
package com.garberia.medix.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.garberia.medix.sdk.entity.BodyDB;
import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.DateFormatter;
import com.garberia.medix.sdk.util.DesUtil;
import com.garberia.medix.sdk.util.dao.BodyCompositionDao;
import com.garberia.medix.sdk.util.webservice.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncFamiliesTask implements Runnable {

	final SyncAPI api;
	private final String clientKey;
	private final int memberId;
	/**
	 * The caller's list; families are appended even if the later Sync step fails.
	 */
	private final List families;

	SyncFamiliesTask(SyncAPI apiObj, String clientKey, int memberId, List families) {
		this.api = apiObj;
		this.clientKey = clientKey;
		this.memberId = memberId;
		this.families = families;
	}
	
	public void run() {
		JSONArray familiesJsonAry;
		int status = 0;
		List<BodyDB> bodydbList = new ArrayList<BodyDB>();
		
		HashMap params = new HashMap();
		params.put("clientKey", clientKey);
		params.put("memberId", memberId);
		String resultStr = SoapClient.invokeSoapWithHeader("GetFamiliesByMemberId", params);
		try {
			if (resultStr != null) {
				JSONObject resultJson = new JSONObject(resultStr);
				status = resultJson.getInt("err_code");
				resultJson.getString("msg");
				if (status == 0) {
					JSONObject dataObj = resultJson.getJSONObject("data");
					familiesJsonAry = dataObj.getJSONArray("families");
					for (int i = 0; i < familiesJsonAry.length(); i++) {
						Family family = new Family();
						JSONObject jsonObj = familiesJsonAry.getJSONObject(i);
						family.setAvatar(jsonObj.getString("avatar"));
						family.setGender(jsonObj.getInt("gender"));
						family.setBirthday(jsonObj.getString("birthday"));
						family.setWeight((float) jsonObj.getDouble("weight"));
						family.setHeight(jsonObj.getInt("height"));
						// Unlike FetchFamiliesByIdsTask, waistline and hipline are not read here,
						// so these Family objects leave them unset.
						families.add(family);
					}
				} else {
					if (SyncAPI.syncListener != null) {
						Message msgToSend = new Message();
						msgToSend.what = 2;
						msgToSend.obj = status;
						api.handler.sendMessage(msgToSend);
					}
					// Returning here skips the upload, so a failed family fetch never sends local
					// data.
					return;
				}
			} else {
				if (SyncAPI.syncListener != null) {
					api.handler.sendEmptyMessage(3);
				}
				return;
			}
			
			HashMap syncParams = new HashMap();
			syncParams.put("clientKey", clientKey);
			syncParams.put("memberId", memberId);
			// The upload body is built only after the family fetch has succeeded.
			syncParams.put("data", api.buildBodyJson(SyncAPI.context));
			String resultStrSync = SoapClient.invokeSoapWithHeader("Sync", syncParams);
			if (resultStrSync != null) {
				JSONObject resultJson = new JSONObject(resultStrSync);
				status = resultJson.getInt("err_code");
				resultJson.getString("msg");
				if (status == 0) {
					JSONObject dataJsonSync = resultJson.getJSONObject("data");
					JSONArray bodyJsonAry = dataJsonSync.getJSONArray("body");
					// Saved below as SERVER_TIME once the records are stored.
					String timestamp = dataJsonSync.getString("timestamp");
					int maxRecord = bodyJsonAry.length();
					
					for (int i = 0; i < maxRecord; i++) {
						BodyDB bodydb = new BodyDB();
						JSONObject jsonObj = bodyJsonAry.getJSONObject(i);
						bodydb.setBodyID(jsonObj.getString("body_id"));
						bodydb.setWeight((float) jsonObj.getDouble("weight"));
						// Resistance arrives as an int and is stored through DesUtil.encryptInt,
						// the same string form PreipheralHandler gives live readings.
						bodydb.setResistance(DesUtil.encryptInt(jsonObj
								.getInt("resistance")));
						bodydb.setHeight(jsonObj.getInt("height"));
						bodydb.setAge(jsonObj.getInt("age"));
						// A gender of 1 maps to 1 and any other value maps to 0.
						bodydb.setGender(jsonObj.getInt("gender") == 1 ? 1 : 0);
						bodydb.setWaistline(jsonObj.getInt("waistline"));
						bodydb.setHipline(jsonObj.getInt("hipline"));
						bodydb.setRecordDate(DateFormatter.parseDate(jsonObj
								.getString("record_date")));
						bodydb.setCreatedDate(DateFormatter.parseDate(jsonObj
								.getString("created_date")));
						bodydb.setUpdatedDate(DateFormatter.parseDate(jsonObj
								.getString("updated_date")));
						// Deleted records are kept and stored with the flag set to 1, so they
						// still go through updateOrInsert.
						bodydb.setIsDeleted(jsonObj.getBoolean("is_deleted") ? 1 : 0);
						bodydbList.add(bodydb);
					}
					// All records are parsed before this single call, so a bad field in any record
					// throws before anything is written.
					new BodyCompositionDao(SyncAPI.context).updateOrInsert(bodydbList);
					
					SharedPreferences sharedPreferences = SyncAPI.context.getSharedPreferences("SP",
							Context.MODE_PRIVATE);
					
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The same editor is committed twice, so the second commit writes both
					// local_time and SERVER_TIME; both are written only after the database update.
					editor.putString("local_time", DateFormatter.formatDate(null)).commit();
					editor.putString("SERVER_TIME", timestamp).commit();
					
					if (SyncAPI.syncListener != null) {
						api.handler.sendEmptyMessage(1);
					}
				} else {
					if (SyncAPI.syncListener != null) {
						Message msgToSend = new Message();
						msgToSend.what = 2;
						msgToSend.obj = status;
						api.handler.sendMessage(msgToSend);
					}
				}
			} else {
				if (SyncAPI.syncListener != null) {
					api.handler.sendEmptyMessage(3);
				}
			}
		} catch (Exception e) {
			// a reply that cannot be read counts as a server connection error
			if (SyncAPI.syncListener != null) {
				api.handler.sendEmptyMessage(3);
			}
		}
	}
	
}
