/*
 * Builds the upload payload of body-composition records and starts a synchronisation, reporting
 * progress to a static ISycnListener through SyncHandler. sync checks the network, posts the start
 * code, and hands the session's client key and member id to a SyncFamiliesTask on the shared
 * executor. Without a network it posts the no-network code instead. The context and listener are
 * static, so the last constructed instance's context and the last listener set apply to all
 * instances.
 */
package com.garberia.medix.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.garberia.medix.sdk.entity.BodyDB;
import com.garberia.medix.sdk.util.DesUtil;
import com.garberia.medix.sdk.util.NetworkUtil;
import com.garberia.medix.sdk.util.TaskExecutor;
import com.garberia.medix.sdk.util.UserSession;
import com.garberia.medix.sdk.util.dao.BodyCompositionDao;
import com.garberia.medix.sdk.util.dao.BodyCompositionIfc;
import com.garberia.medix.sdk.util.ifc.ISycnListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncAPI {
	static Context context;
	/**
	 * These what codes match the cases in SyncHandler, where 4 becomes a failure with code 10000.
	 */
	final private int MSG_START_SYNC = 0, MSG_END_SYNC = 1, MSG_SYNC_FAIL = 2,
			MSG_CONNECTION_ERROR = 3, MSG_NO_NETWORK = 4;
	final private String localTimeKey = "local_time";
	final private String serverTimeKey = "SERVER_TIME";
	Handler handler = new SyncHandler(this);

	static ISycnListener syncListener;

	protected SyncAPI(Context context) {
		SyncAPI.context = context;
	}

	String buildBodyJson(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("SP", Context.MODE_PRIVATE);
		BodyCompositionIfc bcDao = new BodyCompositionDao(context);
		// Records are selected from local_time onward, defaulting to 1980-01-01 00:00:00 when that
		// key is unset.
		List<BodyDB> bodyList = bcDao
				.findAllByTime(sp
						.getString(
								localTimeKey,
								sp.getString(localTimeKey, "1980-01-01 00:00:00")));
		JSONArray bodyJsonAry = new JSONArray();
		int resistance;
		for (BodyDB bodyDB : bodyList) {
			resistance = 0;
			try {
				// A resistance that fails to decrypt is sent as 0 rather than aborting the whole
				// payload.
				resistance = DesUtil.decryptToInt(bodyDB.getResistance());
			} catch (Exception e) {
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("body_id", bodyDB.getBodyID());
			map.put("resistance", resistance);
			map.put("weight", bodyDB.getWeight());
			map.put("height", bodyDB.getHeight());
			map.put("age", bodyDB.getAge());
			// Gender 1 stays 1, and every other value, including 0, is sent as 2.
			map.put("gender", bodyDB.getGender() == 1 ? 1 : 2);
			map.put("waistline", bodyDB.getWaistline());
			map.put("hipline", bodyDB.getHipline());
			map.put("record_date", bodyDB.getRecordDate());
			map.put("created_date", bodyDB.getCreatedDate());
			map.put("updated_date", bodyDB.getUpdatedDate());
			map.put("is_deleted", bodyDB.getIsDeleted() == 1);
			bodyJsonAry.put(new JSONObject(map));
		}
		Map map = new HashMap();
		// The timestamp comes from time, then SERVER_TIME, then "0"; with neither key set, the
		// result looks like {"timestamp":"0","body":[...]}.
		map.put("timestamp",
				sp.getString("time", sp.getString(serverTimeKey, "0")));
		map.put("body", bodyJsonAry);
		return new JSONObject(map).toString();
	}

	// 初始化回调接口
	public static void setSycnListen(ISycnListener listener) {
		syncListener = listener;
	}

	protected void sync() {
		String clientKey = UserSession.getClientKey(context);
		int memberId = UserSession.getMemberId(context);

		if (NetworkUtil.isNetworkAvailable(context)) {
			// The listener is checked before posting because SyncHandler calls it without a null
			// check.
			if (syncListener != null)
				handler.sendEmptyMessage(MSG_START_SYNC);
			ArrayList familyMembersList = new ArrayList();
			try {
				SyncFamiliesTask task = new SyncFamiliesTask(this, clientKey,
						memberId, familyMembersList);
				TaskExecutor.execute(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (syncListener != null) {
			handler.sendEmptyMessage(MSG_NO_NETWORK);
		}

	}

}
