/*
 * Robolectric tests of MemberAPI: a full register, login and logout round trip, the failure code
 * for each refused step, the public IP lookup with its backup, and what happens when the server
 * does not answer. Each test reads the SDK's callbacks in order through Calls.await.
 */
package com.garberia.medix.sdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garberia.medix.sdk.Calls;
import com.garberia.medix.sdk.util.UserSession;
import com.garberia.medix.sdk.util.sync.SyncService;
import com.garberia.medix.sdk.util.webservice.ServiceConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberAPITest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registLoginLogout() {
		Calls c = new Calls();
		MemberAPI api = new MemberAPI(app);
		api.regist("mem1@mail.test", "sdkmem1", "secret1", c);
		assertEquals("registSucceed", c.await(1));
		api.login("sdkmem1", "secret1", c);
		String[] ok = c.await(2).split(":");
		assertEquals("loginSucceed", ok[0]);
		// A successful login stores the member id and client key in UserSession and starts
		// SyncService.
		assertEquals(Integer.parseInt(ok[1]), UserSession.getMemberId(app));
		assertEquals(ok[2], UserSession.getClientKey(app));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SyncService.class.getName(), started.getComponent().getClassName());

		api.logout(c);
		assertEquals("logoutSucceed", c.await(3));
		// the session ended on the server: the same key is refused now
		api.logout(c);
		assertEquals("logoutFail:6", c.await(4));
	}

	@Test
	public void registAndLoginFailures() {
		Calls c = new Calls();
		MemberAPI api = new MemberAPI(app);
		api.regist("mem2@mail.test", "sdkmem2", "secret1", c);
		c.await(1);
		// Registering the same name again gives code 2; after that, a wrong password gives 5 and
		// an unknown name gives 4.
		api.regist("mem2b@mail.test", "sdkmem2", "secret1", c);
		assertEquals("registFail:2", c.await(2));
		api.login("sdkmem2", "wrong", c);
		assertEquals("loginFail:5", c.await(3));
		api.login("sdkmem2-none", "secret1", c);
		assertEquals("loginFail:4", c.await(4));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		api.login("sdkmem2", "secret1", c);
		assertEquals("loginFail:10000", c.await(5));
		// After failed logins no client key is stored and no sync service has been started.
		assertEquals("", UserSession.getClientKey(app));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void publicIpFromTheBackupLookupWhenThePrimaryFails() {
		MemberAPI api = new MemberAPI(app);
		assertEquals("127.0.0.1", api.getPublicIp());
		String primary = System.getProperty("medix.ipUrl1");
		// With the primary lookup URL broken, the backup must still give the same address; finally
		// restores the property so later tests see the original URL.
		System.setProperty("medix.ipUrl1", primary + "-none");
		try {
			assertEquals("127.0.0.1", api.getPublicIp());
		} finally {
			System.setProperty("medix.ipUrl1", primary);
		}
	}

	@Test
	public void noReplyFromTheServerIsAFailure() throws Exception {
		// pubUrl is a static field, so it is swapped by reflection and put back in finally to keep
		// later tests pointed at the real service.
		Field url = ServiceConfig.class.getDeclaredField("pubUrl");
		url.setAccessible(true);
		Object saved = url.get(null);
		url.set(null, "http://127.0.0.1:1/none"); // nothing listens there
		try {
			Calls c = new Calls();
			MemberAPI api = new MemberAPI(app);
			api.regist("mem3@mail.test", "sdkmem3", "secret1", c);
			// With no reply, regist, login and logout all report code 10000, the same code as with
			// no network.
			assertEquals("registFail:10000", c.await(1));
			api.login("sdkmem3", "secret1", c);
			assertEquals("loginFail:10000", c.await(2));
			api.logout(c);
			assertEquals("logoutFail:10000", c.await(3));
		} finally {
			url.set(null, saved);
		}
	}
}
