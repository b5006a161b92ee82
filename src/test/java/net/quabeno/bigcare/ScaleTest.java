/*
 * Drives the home screen with a connected scale. connect() logs a new account in, enables the
 * shadow Bluetooth adapter, broadcasts two found devices and waits for the SDK's socket. The tests
 * then write frames into that socket's input and watch the weight text and the activation dialog.
 * One test checks that a live frame updates the number, that a bad checksum is dropped, and that
 * stable frames open the dialog with or without resistance. The other fills in the dialog and
 * checks that the refusal stores no key and that the next stable reading asks again.
 */
package net.quabeno.bigcare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garberia.medix.sdk.api.PreipheralAPI;
import com.garberia.medix.sdk.api.ScaleSocket;

import java.io.OutputStream;

import net.quabeno.bigcare.activity.MainActivity;
import net.quabeno.bigcare.widget.ActivateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the scale's frames on the home screen, the activation dialog and the licence server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
	/**
	 * Advanced once per connect() to give each account a new number, 1361007 plus four digits.
	 * found() uses its current value as the last byte of the device address.
	 */
	private static int next;
	private ActivityController<MainActivity> home;
	private OutputStream scale;

	@After
	public void closeHome() {
		if (home != null) {
			home.pause().stop().destroy();
		}
	}

	/** FF FF FF 02 50 DD 07, type, weight in 0.1 kg and resistance (2 bytes each), then a, b, a ^ sum ^ b. */
	private static byte[] frame(int type, int weight, int resistance, boolean goodSum) {
		// For example, 655 becomes the bytes 0x02 and 0x8F, and 0xEEEE becomes EE EE. Because
		// f[14] folds in f[12] and f[13], it equals the XOR of bytes 4 to 13, and a false goodSum
		// flips its lowest bit.
		int[] f = { 0xFF, 0xFF, 0xFF, 0x02, 0x50, 0xDD, 0x07, type, weight >> 8, weight & 0xFF, resistance >> 8,
				resistance & 0xFF, 0x12, 0x34, 0 };
		int sum = 0;
		for (int i = 4; i < 12; i++) {
			sum ^= f[i];
		}
		f[14] = f[12] ^ sum ^ f[13] ^ (goodSum ? 0 : 1);
		byte[] b = new byte[f.length];
		for (int i = 0; i < f.length; i++) {
			b[i] = (byte) f[i];
		}
		return b;
	}

	private static void found(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", next));
		shadowOf(device).setName(name);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Runs the SDK's handling of the broadcast on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens home logged in, lets the SDK find a phone (ignored) and then the scale, and connects. */
	private MainActivity connect() throws Exception {
		String phone = String.format("1361007%04d", next++);
		WebApi.register(phone, "secret1");
		home = Robolectric.buildActivity(MainActivity.class, WebApi.logIn(phone, "secret1")).setup();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Clears the static socket, so a socket left by an earlier test cannot pass the checks
		// that follow.
		ScaleSocket.forget();
		found("Phone");
		// A device named Phone must not cause a connection.
		assertNull(ScaleSocket.get());
		found("BIGCARE_BC102");
		assertTrue(TestSupport.waitFor(() -> ScaleSocket.get() != null && ScaleSocket.get().isConnected()));
		BluetoothSocket socket = ScaleSocket.get();
		scale = shadowOf(socket).getInputStreamFeeder();
		scale.write(0); // the reader drops the stream's first byte
		return home.get();
	}

	private static ActivateDialog openDialog() {
		// Returns the latest dialog only when it is an ActivateDialog that is showing, and null
		// otherwise, so waitFor can poll it.
		return ShadowDialog.getLatestDialog() instanceof ActivateDialog && ShadowDialog.getLatestDialog().isShowing()
				? (ActivateDialog) ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void liveWeightShowsAndStableReadingNeedsActivation() throws Exception {
		MainActivity a = connect();
		TextView number = (TextView) a.findViewById(R.id.first_top_text_number);

		scale.write(frame(PreipheralAPI.MXDATA_BODY_CA, 655, 0, true));
		// A live frame of 655 tenths shows as 65.5 on home.
		assertTrue(TestSupport.waitFor(() -> "65.5".equals(number.getText().toString())));

		// a live frame with a wrong checksum is dropped; the stable frame behind it opens the dialog
		scale.write(frame(PreipheralAPI.MXDATA_BODY_CA, 700, 0, false));
		scale.write(frame(PreipheralAPI.MXDATA_BODY_CE, 655, 500, true));
		assertTrue(TestSupport.waitFor(() -> openDialog() != null));
		// The number is still 65.5, so the 70.0 frame with the bad checksum was never shown.
		assertEquals("65.5", number.getText().toString());

		// the reading without resistance (EE EE) is stable too
		ActivateDialog dialog = openDialog();
		dialog.findViewById(R.id.first_activate_iv_close).performClick();
		assertFalse(dialog.isShowing());
		scale.write(frame(PreipheralAPI.MXDATA_BODY_CE, 655, 0xEEEE, true));
		// The same dialog object must show again for the stable frame without resistance.
		assertTrue(TestSupport.waitFor(dialog::isShowing));
	}

	@Test
	public void activationIsRefusedAndStoresNothing() throws Exception {
		MainActivity a = connect();
		scale.write(frame(PreipheralAPI.MXDATA_BODY_CE, 655, 500, true));
		assertTrue(TestSupport.waitFor(() -> openDialog() != null));
		ActivateDialog dialog = openDialog();

		dialog.findViewById(R.id.first_btn_activate).performClick();
		// With both fields empty, a toast appears before any request is made.
		assertEquals("帐号和密码不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.first_activate_username)).setText("8800123456");
		((EditText) dialog.findViewById(R.id.first_activate_password)).setText("654321");
		dialog.findViewById(R.id.first_btn_activate).performClick();
		// The server refuses with code 3, and the dialog stays open.
		assertTrue(TestSupport.waitFor(() -> "激活失败，错误号:3".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(dialog.isShowing());
		assertNull(a.getSharedPreferences("medix_key", 0).getString("key", null));
		// A new PreipheralAPI still reads the scale as unactivated.
		assertFalse(new PreipheralAPI(a).isActivatenew());

		// still unactivated: the next stable reading asks again
		dialog.dismiss();
		scale.write(frame(PreipheralAPI.MXDATA_BODY_CE, 656, 500, true));
		// The stable 65.6 kg frame shows the dismissed dialog again.
		assertTrue(TestSupport.waitFor(dialog::isShowing));
	}
}
