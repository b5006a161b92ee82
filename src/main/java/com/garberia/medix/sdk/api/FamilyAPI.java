/*
 * Manages family members of the logged-in account. Deleting and restoring members run as
 * background tasks through TaskExecutor, using the client key and member ID from UserSession.
 * Local helpers decode avatars, build avatar file names and serialize a member to JSON. Outcomes
 * known at once, such as no network or an empty ID list, are posted to handler as one of the
 * status codes below, but only when a listener has been set.
 */
package com.garberia.medix.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.BitmapUtil;
import com.garberia.medix.sdk.util.NetworkUtil;
import com.garberia.medix.sdk.util.ScreenUtil;
import com.garberia.medix.sdk.util.TaskExecutor;
import com.garberia.medix.sdk.util.UserSession;
import com.garberia.medix.sdk.util.ifc.IFamilyListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FamilyAPI {
	/**
	 * Status codes sent as Message.what to FamilyHandler. This class itself only sends 2 (no
	 * network) and 6 (unknown).
	 */
	private final int statusOk = 0;
	private final int statusFailure = 1;
	private final int statusNoNetwork = 2;
	private final int statusDeleteSucceed = 3;
	private final int statusDeleteFail = 4;
	private final int statusRestoreSucceed = 5;
	private final int statusUnknown = 6;
	Handler handler = new FamilyHandler(this);
	IFamilyListener familyListener;
	private Context context;
	public FamilyAPI(Context context) {
		this.context = context;
	}
	
	private Bitmap decodeAvatar(File file) {
		Bitmap bitmap = null;
		if (file.exists()) {
			// The sample size targets a 73dp square, so large images are decoded at reduced
			// resolution. Returns null if the file is missing or decoding throws.
			int sampleSize = BitmapUtil.computeSampleSize(file.getPath(), ScreenUtil.dpToPx(context, 73), 
					ScreenUtil.dpToPx(context, 73));
			try {
				bitmap = BitmapUtil.decodeFile(file.getPath(), sampleSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	private File getFamilyDirectory(int familyID) {
		// Yields USER_DIR/<familyID>/; for example, member 12 maps to USER_DIR/12/.
		return new File(BitmapUtil.USER_DIR + "/" + familyID + "/");
	}
	private void saveFamily(Family family) {
		
	}
	
	/**
	 * 构造时间戳文件名
	 * 
	 * @return Timestamp File name
	 */
	private String buildAvatarFileName() {
		return "family_" + buildTimestampSuffix() + ".jpg";
	}
	
	/**
	 * build timestamp suffix
	 * 时间戳后缀
	 * 
	 * @return 时间戳后缀
	 */
	private String buildTimestampSuffix() {
		Date date = new Date(System.currentTimeMillis());
		// hh is the 12-hour clock hour. The appended nextInt(99999), from 0 to 99998, separates
		// names built in the same millisecond.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmssSSS");
		return (sdf.format(date) + "_" + new Random().nextInt(99999));

	}
	
	private String toJson(Family family) {
		// A HashMap backs the JSON, so the order of the seven keys in the output is not fixed.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("avatar", family.getAvatar());
		map.put("height", family.getHeight());
		map.put("gender", family.getGender());
		map.put("birthday", family.getBirthday());
		map.put("weight", family.getWeight());
		map.put("waistline", family.getWaistline());
		map.put("hipline", family.getHipline());
		return new JSONObject(map).toString();
	}
	
	/**
	 * Add the family	
	 * 添加家庭成员
	 */
	public void addFamily(Family family) {
		saveFamily(family);
	}

	/**
	 * delete the family
	 * 
	 * @param familyId
	 * 			the family ID
	 * 			成员ID
	 */
	public void deleteFamily(int familyId) {
		String key = UserSession.getClientKey(context);
		int memberId = UserSession.getMemberId(context);
		// With a network, the delete runs asynchronously. A scheduling exception is only printed,
		// and no status is posted.
		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				TaskExecutor.execute(new DeleteFamilyTask(this, memberId, key, familyId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			if (familyListener != null) {
				handler.sendEmptyMessage(statusNoNetwork);
			}
		}
	}

	/**
	 * 返回指定家庭成员
	 * 
	 * @param familyId
	 * 			the family ID
	 * 			成员ID
	 * @return
	 * 			the family
	 * 			家庭成员信息
	 */
	public Family getFamily(int familyId) {
		return null;
	}

	/**
	 * 返回所有家庭成员
	 * 
	 * @return
	 * 			All the families
	 * 			所有家庭成员
	 */
	public List getFamilys() {
		return null;
	}

	/**
	 * 同步所有家庭成员
	 *  
	 * @param familyIds
	 * 			家庭成员IDs
	 */
	public void restoreFamilys(int[] familyIds) {
		String key = UserSession.getClientKey(context);
		int memberId = UserSession.getMemberId(context);
		StringBuilder familyIdStr = new StringBuilder();
		// A null or empty array posts statusUnknown and sends no request.
		if (familyIds == null || familyIds.length < 1) {
			if (familyListener != null) {
				handler.sendEmptyMessage(statusUnknown);
			}
			return;
		}
		// Joins the IDs with commas and no trailing comma; for example, {3, 7, 12} becomes
		// "3,7,12".
		for (int i = 0; i < familyIds.length; i++) {
			familyIdStr.append(familyIds[i]);
			if (i < familyIds.length - 1) {
				familyIdStr.append(",");
			}
		}
		Log.d("test", "familyIdStr::" + familyIdStr.toString());
		if (NetworkUtil.isNetworkAvailable(context)) {
			ArrayList<Family> families = new ArrayList<Family>();
			try {
				TaskExecutor.execute(new FetchFamiliesByIdsTask(this, key, memberId, familyIdStr.toString(), families));
			} catch (Exception e) {
				// Unlike in deleteFamily, a scheduling failure here is reported as statusUnknown.
				if (familyListener != null) {
					handler.sendEmptyMessage(statusUnknown);
				}
				e.printStackTrace();
			} 
		}else {
			if (familyListener != null) {
				handler.sendEmptyMessage(statusNoNetwork);
			}
		}
	}

	/**
	 * Returns this so that calls can be chained. While the listener is null, no status message is
	 * posted.
	 */
	public FamilyAPI setFamilyListener(IFamilyListener familyListener) {
		this.familyListener = familyListener;
		return this;
	}

	public void setFamilyWaistlineAndHipline(int id, int waistline,
			int hipline) {

	}

	/**
	 * modify the family
	 * @param family
	 * 			修改家庭成员相关信息
	 */
	public void updateFamily(Family family) {
		saveFamily(family);
	}
}
