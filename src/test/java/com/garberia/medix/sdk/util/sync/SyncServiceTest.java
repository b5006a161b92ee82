/*
 * Checks SDK sync against the test server. A reading is first pushed through the SOAP Sync call as
 * if another phone of the logged-in member had synced it. A later sync round must then fetch that
 * reading. One test lets SyncService's timer run the round and checks the callbacks, the stored
 * times and the local copy. The other calls SyncManager.sync directly and expects the reply to be
 * reported as a connection error. The listener is static in SyncAPI, so each test clears it in
 * finally.
 */
package com.garberia.medix.sdk.util.sync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garberia.medix.sdk.Calls;
import com.garberia.medix.sdk.api.SyncAPI;
import com.garberia.medix.sdk.util.UserSession;
import com.garberia.medix.sdk.util.dao.BodyCompositionDao;
import com.garberia.medix.sdk.util.webservice.SoapClient;

import java.util.HashMap;

import net.quabeno.bigcare.WebApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
	/** Syncs a reading of 66.5 kg with the given id and sizes from another phone of the logged-in member. */
	private static void syncFromAnotherPhone(Application app, String bodyId, String sizes) throws Exception {
		HashMap<String, Object> sent = new HashMap<String, Object>();
		sent.put("clientKey", UserSession.getClientKey(app));
		sent.put("memberId", UserSession.getMemberId(app));
		// The sizes text is spliced in just before record_date, so it must be empty or end with a
		// comma. An empty value sends a reading with no waistline or hipline.
		sent.put("data", "{\"timestamp\":\"0\",\"body\":[{\"body_id\":\"" + bodyId + "\",\"weight\":66.5,\"resistance\":480,"
				+ "\"height\":175,\"age\":30,\"gender\":1," + sizes + "\"record_date\":\"2026-12-01 08:00:00\","
				+ "\"created_date\":\"2026-12-01 08:00:00\",\"updated_date\":\"2026-12-01 08:00:00\",\"is_deleted\":false}]}");
		SoapClient.invokeSoapWithHeader("Sync", sent);
	}

	@Test
	public void oneSyncRound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WebApi.addMember(Calls.login(app, "sdksync1"), "kid", "1", "175");
		// a reading that another phone synced
		syncFromAnotherPhone(app, "other-1", "\"waistline\":80,\"hipline\":95,");
		Calls c = new Calls();
		SyncAPI.setSycnListen(c);
		// startCommand with start ids 1 and 2 mimics two logins on one service instance.
		ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
		// a second login starts it again: still one timer
		service.startCommand(0, 2);
		try {
			// the service's timer runs the first round after 5 s
			assertEquals("endSycn", c.await(2));
			assertEquals("startSycn", c.list.get(0));
			SharedPreferences sp = app.getSharedPreferences("SP", Context.MODE_PRIVATE);
			// A finished round leaves both times stored under the SP preferences.
			assertNotNull(sp.getString("local_time", null));
			assertNotNull(sp.getString("SERVER_TIME", null));
			// The reading pushed under the id other-1 must now be in the local table with its 66.5
			// kg.
			assertEquals(66.5f, new BodyCompositionDao(app).findBodyByID("other-1").getWeight(), 0.01f);
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			// After half a second more and a run of the main looper, only startSycn and endSycn
			// may be recorded, so no second round has started.
			assertEquals(c.list.toString(), 2, c.list.size());
		} finally {
			service.destroy();
			SyncAPI.setSycnListen(null);
		}
	}

	@Test
	public void unreadableReplyIsReported() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Calls.login(app, "sdksync2");
		// a reading that another phone synced without waist and hips
		syncFromAnotherPhone(app, "other-2", "");
		Calls c = new Calls();
		SyncAPI.setSycnListen(c);
		try {
			new SyncManager(app).sync();
			assertEquals("startSycn", c.await(1));
			// The round starts normally and then reports serverConnetionException for the reading
			// without sizes.
			assertEquals("serverConnetionException", c.await(2));
		} finally {
			SyncAPI.setSycnListen(null);
		}
	}
}
