/*
 * Drives the scale SDK's PreipheralAPI under Robolectric. A Calls object is the listener, and it
 * records each callback as a string in c.list. One test scans for devices, broadcasts two of them,
 * and feeds raw frames into the shadow socket's input. It then checks which readings reach the
 * listener, closes the API, and expects the static socket to be cleared. The other test activates
 * twice, once against the test server and once with no network, and expects no key to be stored.
 */
package com.garberia.medix.sdk.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garberia.medix.sdk.Calls;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.quabeno.bigcare.TestBigCareApplication;
import net.quabeno.bigcare.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreipheralAPITest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A scale frame: header FF FF FF 02 50 DD 07, type, four data bytes, two bytes and the checksum. */
	static byte[] frame(int type, int d1, int d2, int d3, int d4, boolean goodChecksum) {
		int x = 0x12, y = 0x34;
		int sum = 0x50 ^ 0xDD ^ 0x07 ^ type ^ d1 ^ d2 ^ d3 ^ d4 ^ x ^ y;
		int[] f = { 0xFF, 0xFF, 0xFF, 0x02, 0x50, 0xDD, 0x07, type, d1, d2, d3, d4, x, y, goodChecksum ? sum : sum ^ 1 };
		byte[] b = new byte[f.length];
		for (int i = 0; i < f.length; i++) {
			b[i] = (byte) f[i];
		}
		return b;
	}

	/**
	 * Loops over a copy of c.list because callbacks can still be recorded while waitFor polls
	 * through this method.
	 */
	private static List<String> only(Calls c, String prefix) {
		List<String> l = new ArrayList<String>();
		for (String s : new ArrayList<String>(c.list)) {
			if (s.startsWith(prefix)) {
				l.add(s);
			}
		}
		return l;
	}

	@Test
	public void scanConnectReadClose() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Calls c = new Calls();
		PreipheralAPI api = new PreipheralAPI(app);
		api.setPreipheralListener(c);
		api.setBodyCompositionListener(c);
		// The scale starts unactivated, which is why the stable frames are refused.
		assertFalse(api.isActivatenew());
		api.scan();
		BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:00");
		shadowOf(other).setName("Headset");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(scale).setName("BIGCARE_BC102");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
		// The first callback already belongs to the scale, so the Headset broadcast produced no
		// callback.
		assertEquals("conn:11", c.await(1));
		assertEquals("conn:12:BIGCARE_BC102", c.await(2));

		OutputStream scaleOut = shadowOf(PreipheralAPI.socket).getInputStreamFeeder();
		scaleOut.write(0); // the reader drops its first byte
		scaleOut.write(frame(0xCA, 0x02, 0x8D, 0, 0, true)); // live 65.3 kg
		scaleOut.write(frame(0xCA, 0x03, 0x20, 0, 0, false)); // 80.0 kg, wrong checksum
		scaleOut.write(frame(0xCA, 0x02, 0x94, 0, 0, true)); // live 66.0 kg
		scaleOut.write(frame(0xCE, 0x02, 0x94, 0x01, 0xF4, true)); // stable, resistance 500
		scaleOut.write(frame(0xCE, 0x02, 0x94, 0xEE, 0xEE, true)); // stable, no resistance
		scaleOut.flush();
		// Five frames are written, but the one with the wrong checksum yields nothing, so exactly
		// four body callbacks are awaited.
		assertTrue(TestSupport.waitFor(() -> only(c, "body:").size() >= 4));
		// stable readings of an unactivated scale are refused (MX_UNACTIVATED)
		assertEquals("[body:202:65.3, body:202:66.0, body:300, body:300]", only(c, "body:").toString());

		api.close();
		// After close, the listener gets conn:13 and the static socket is null.
		assertTrue(TestSupport.waitFor(() -> c.list.contains("conn:13")));
		assertNull(PreipheralAPI.socket);
	}

	@Test
	public void activationIsRefused() throws Exception {
		Calls c = new Calls();
		PreipheralAPI api = new PreipheralAPI(app);
		api.activate(app, "1001", "55#0012", "4321", c);
		// The test server refuses this card with code 3. The request it recorded must carry the
		// card number that was sent.
		assertEquals("activateFail:3", c.await(1));
		List<JSONObject> asked = TestBigCareApplication.server.activations;
		assertEquals("55#0012", asked.get(asked.size() - 1).getString("cardNumber"));
		assertFalse(api.isActivatenew());
		assertNull(app.getSharedPreferences("medix_key", 0).getString("key", null));
		// With no active network, the second activation fails with code 10000 instead of a server
		// code.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		api.activate(app, "1001", "8800123", "4321", c);
		assertEquals("activateFail:10000", c.await(2));
	}
}
