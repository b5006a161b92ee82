package com.garberia.medix.sdk.util.sync;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garberia.medix.sdk.Calls;
import com.garberia.medix.sdk.api.SyncAPI;

import net.quabeno.bigcare.WebApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
	@Test
	public void oneSyncRound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WebApi.addMember(Calls.login(app, "sdksync1"), "kid", "1", "175");
		Calls c = new Calls();
		SyncAPI.setSycnListen(c);
		ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
		try {
			// the service's timer runs the first round after 5 s
			assertEquals("endSycn", c.await(2));
			assertEquals("startSycn", c.list.get(0));
			SharedPreferences sp = app.getSharedPreferences("SP", Context.MODE_PRIVATE);
			assertNotNull(sp.getString("local_time", null));
			assertNotNull(sp.getString("SERVER_TIME", null));
		} finally {
			service.destroy();
			SyncAPI.setSycnListen(null);
		}
	}
}
