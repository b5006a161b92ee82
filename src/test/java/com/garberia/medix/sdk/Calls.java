/*
 * A test double that implements the SDK's callback interfaces. Each callback appends its name and
 * arguments as one colon-separated string to a synchronized list, because the SDK may call back
 * from other threads. await waits through TestSupport.waitFor until enough entries exist. login
 * chains regist and login on one Calls to give other tests a signed-in member.
 */
package com.garberia.medix.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garberia.medix.sdk.api.MemberAPI;
import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.Preipheral;
import com.garberia.medix.sdk.util.ifc.IFamilyListener;
import com.garberia.medix.sdk.util.ifc.ILoginCallback;
import com.garberia.medix.sdk.util.ifc.ILogoutCallback;
import com.garberia.medix.sdk.util.ifc.IRegistCallback;
import com.garberia.medix.sdk.util.ifc.ISycnListener;
import com.garberia.medix.sdk.util.preipheral.IActivateCallback;
import com.garberia.medix.sdk.util.preipheral.IBodyCompositionListener;
import com.garberia.medix.sdk.util.preipheral.IPreipheralListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quabeno.bigcare.TestSupport;

/** Records the SDK's callbacks as "name:values" texts, in the order they come. */
public class Calls implements IRegistCallback, ILoginCallback, ILogoutCallback, IFamilyListener, ISycnListener,
		IActivateCallback, IBodyCompositionListener, IPreipheralListener {
	public final List<String> list = Collections.synchronizedList(new ArrayList<String>());

	/** Waits until n calls have come and returns the last one. */
	public String await(int n) {
		// If waitFor returns false, the assertion fails and shows every call recorded so far.
		assertTrue("calls so far: " + list, TestSupport.waitFor(() -> list.size() >= n));
		// Returns the n-th entry, counting from 1; later entries may already exist.
		return list.get(n - 1);
	}

	/** Registers name (password "secret1") with the SOAP service and logs in; returns the member id. */
	public static String login(Context context, String name) {
		Calls c = new Calls();
		MemberAPI api = new MemberAPI(context);
		api.regist(name + "@mail.test", name, "secret1", c);
		// Each await waits for that step's callback, so login starts only after regist has
		// answered.
		c.await(1);
		api.login(name, "secret1", c);
		c.await(2);
		assertTrue(c.list.toString(), c.list.get(0).equals("registSucceed") && c.list.get(1).startsWith("loginSucceed"));
		// The second entry looks like loginSucceed:42:key, so part 1 of the split is the member
		// id, here 42.
		return c.list.get(1).split(":")[1];
	}

	public void registSucceed() { list.add("registSucceed"); }
	public void registFail(int code) { list.add("registFail:" + code); }
	public void loginSucceed(int uid, String clientKey) { list.add("loginSucceed:" + uid + ":" + clientKey); }
	public void loginFail(int code) { list.add("loginFail:" + code); }
	public void logoutSucceed() { list.add("logoutSucceed"); }
	public void logoutFail(int code) { list.add("logoutFail:" + code); }
	public void familySucceed(int flag) { list.add("familySucceed:" + flag); }
	public void familyFail(int code) { list.add("familyFail:" + code); }
	public void startSycn() { list.add("startSycn"); }
	public void endSycn() { list.add("endSycn"); }
	public void sycnFail(int code) { list.add("sycnFail:" + code); }
	public void serverConnetionException() { list.add("serverConnetionException"); }
	public void activateSucceed() { list.add("activateSucceed"); }
	public void activateFail(int code) { list.add("activateFail:" + code); }
	/**
	 * The peripheral name is appended only when a peripheral is given, as in conn:2 or
	 * conn:2:name.
	 */
	public void onConnStatus(int state, Preipheral p) { list.add("conn:" + state + (p == null ? "" : ":" + p.getName())); }
	public void onReceiveBodyCompositionValues(int type, BodyComposition bc) {
		list.add("body:" + type + (bc == null ? "" : ":" + bc.getWeight()));
	}
}
