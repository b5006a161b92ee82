/*
 * Robolectric tests of FamilyAPI against the service. One test signs in, adds a member through
 * WebApi, then restores and deletes it. The other checks the failure codes with no session and
 * with no network. Results arrive on a Calls listener and are read in order with await.
 */
package com.garberia.medix.sdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.garberia.medix.sdk.Calls;

import net.quabeno.bigcare.WebApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamilyAPITest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void restoreAndDeleteFamily() throws Exception {
		String uid = Calls.login(app, "sdkfam1");
		// addMember returns the new member's id as text, which is parsed to pass to the API.
		int member = Integer.parseInt(WebApi.addMember(uid, "kid", "1", "175"));
		Calls c = new Calls();
		FamilyAPI api = new FamilyAPI(app).setFamilyListener(c);
		api.restoreFamilys(new int[] { member });
		assertEquals("familySucceed:-1", c.await(1));
		api.deleteFamily(member);
		assertEquals("familySucceed:-1", c.await(2));
		// it is gone from the server: deleting it again is refused
		api.deleteFamily(member);
		assertEquals("familyFail:4", c.await(3));
	}

	@Test
	public void failurePaths() {
		Calls c = new Calls();
		FamilyAPI api = new FamilyAPI(app).setFamilyListener(c);
		// no session: the server refuses
		api.restoreFamilys(new int[] { 1 });
		assertEquals("familyFail:6", c.await(1));
		api.restoreFamilys(new int[0]);
		assertEquals("familyFail:6", c.await(2));
		// With no active network, both deleteFamily and restoreFamilys report code 10000.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		api.deleteFamily(1);
		assertEquals("familyFail:10000", c.await(3));
		api.restoreFamilys(new int[] { 1 });
		assertEquals("familyFail:10000", c.await(4));
	}
}
