/*
 * Manages a Bluetooth link to a measuring peripheral. scan registers a discovery receiver and
 * starts a scan thread, connectDevice starts a connect thread for a chosen address, and readData
 * decodes the incoming byte stream according to deviceType. Decoded frames, link status changes
 * and activation results are posted as Messages to a PreipheralHandler created in the constructor.
 * The socket and remote device are static and shared by every instance, while running and
 * discoveryEnabled let close stop the reading loops and discovery. Activation is requested through
 * a network task and checked against keys stored in SharedPreferences.
 */
package com.garberia.medix.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.garberia.medix.sdk.util.CryptoHelper;
import com.garberia.medix.sdk.util.NetworkUtil;
import com.garberia.medix.sdk.util.TaskExecutor;
import com.garberia.medix.sdk.util.device.PeripheralType;
import com.garberia.medix.sdk.util.preipheral.IActivateCallback;
import com.garberia.medix.sdk.util.preipheral.IBPListener;
import com.garberia.medix.sdk.util.preipheral.IBodyCompositionListener;
import com.garberia.medix.sdk.util.preipheral.IPreipheralListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class PreipheralAPI {

	public static final String DISCOVERY_FINISHED = "android.bluetooth.adapter.action.DISCOVERY_FINISHED";
	public static final String FOUND = "android.bluetooth.device.action.FOUND";

	/**
	 * Static, so the device last passed to connectDevice is shared across all PreipheralAPI
	 * instances.
	 */
	private static BluetoothDevice remoteDevice;

	/**
	 * Type bytes found after the body-composition frame header. CA and CE are accepted, and EE
	 * marks a frame whose last two data bytes are both 0xEE.
	 */
	public static final int MXDATA_BODY_CA = 0xCA;
	public static final int MXDATA_BODY_CE = 0xCE;
	public static final int MXDATA_BODY_EE = 0xEE;
	/**
	 * Type bytes that follow an FD FD pair in the blood-pressure stream. FB and FC are also the
	 * Message what codes for their decoded arrays, and any other type is posted as FD.
	 */
	public static final int MXDATA_BP_PRESSURE = 0xFB;
	public static final int MXDATA_BP_OK = 0xFC;
	public static final int MXDATA_BP_ERR = 0xFD;

	/**
	 * Values carried under LINK_STATUS in the what 0 messages that sendLinkStatus posts.
	 */
	public static final int CONN_CONNECTING = 11;
	public static final int CONN_CONNECTED = 12;
	public static final int CONN_DISCONNECTED = 13;
	public static final int CONN_STOPPED = 14;
	public static final int CONN_FAILED = 15;

	/**
	 * Message what codes for activation results; activate posts MSG_ACTIVATE_FAIL directly when
	 * there is no network.
	 */
	private static final int MSG_ACTIVATED = 1000;
	private static final int MSG_ACTIVATE_REFUSED = 1001;
	private static final int MSG_ACTIVATE_FAIL = 1002;
	public static final int MX_UNACTIVATED = 300;

	private final int STATE_IDLE = 0;
	private final int STATE_SCANNING = 1;
	private final int STATE_CONNECTED = 2;

	private BroadcastReceiver bluetoothReceiver = new BluetoothDiscoveryReceiver(this);

	public static final UUID MyUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final String ACTION_STATE_CHANGED = "android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED";
	public static final String ACL_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";
	public static final String ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";

	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	Context context;
	/**
	 * Cleared by close so that enableAndDiscover no longer starts discovery; scan sets it again.
	 */
	boolean discoveryEnabled = true;
	boolean threadStarted = false;
	private boolean receiverRegistered = false;

	static BluetoothSocket socket;
	InputStream inputStream;
	OutputStream outputStream;
	private WorkerThread workerThread;
	PreipheralReaderThread readerThread;
	Handler handler;

	/**
	 * Loop condition for both frame readers; close sets it false, so a reader stops at its next
	 * loop check.
	 */
	boolean running = false;
	Thread scanThread = new PreipheralScanThread(this);
	BluetoothDevice selectedDevice;
	String address = "";
	int retryCount = 6;
	IBodyCompositionListener bodyCompositionListener;
	IBPListener bpListener;
	IPreipheralListener preipheralListener;
	IActivateCallback activateCallback;
	PeripheralType deviceType;

	/**
	 * Posts what 0 with the status in the LINK_STATUS bundle entry; for example, close posts
	 * CONN_DISCONNECTED, which is 13.
	 */
	void sendLinkStatus(int status) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("LINK_STATUS", status);
		msg.setData(data);
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * Puts the decoded values under DATA_ARY and uses what to tell the frame kind: 1 for body
	 * composition, and the type byte itself for blood-pressure frames.
	 */
	private void sendData(int what, int[] dataAry) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putIntArray("DATA_ARY", dataAry);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Store a locally derived key and the Android ID as card number, pin
	 * number and member ID.
	 */
	private void saveLocalKey(Context context) {
		// Each value is written with its own commit, so the four keys are saved one at a time
		// rather than in a single edit.
		SharedPreferences sp = context.getSharedPreferences("medix_key", 0);
		sp.edit().putString("key", new CryptoHelper().encode("FB_" + getAndroidId(this.context) + "_ZXX")).commit();
		sp.edit().putString("cardNumber", getAndroidId(context)).commit();
		sp.edit().putString("pinNumber", getAndroidId(context)).commit();
		sp.edit().putString("memberId", getAndroidId(context)).commit();
	}

	public PreipheralAPI(Context context) {
		this.context = context;
		// New instances read body-composition frames until deviceType is changed.
		deviceType = PeripheralType.MX_BIGCARE;
		createHandler();
	}

	void connectDevice(String address) {
		remoteDevice = bluetoothAdapter.getRemoteDevice(address);
		PreipheralConnectThread thread = new PreipheralConnectThread(this,
				remoteDevice);
		thread.start();
	}

	/**
	 * Get the Android ID.
	 */
	final String getAndroidId(Context context) {
		// Concatenating with "" turns a null result into the text "null" rather than a null
		// String.
		String ANDROID_ID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return ANDROID_ID;
	}

	/**
	 * Get the device ID: the Android ID followed by the Wi-Fi MAC address
	 * without separators.
	 */
	private String getDeviceId(Context context) {
		String ANDROID_ID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		String macAddress = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		macAddress = wifiInfo.getMacAddress();

		// With a null MAC address, the Android ID is returned alone.
		if (macAddress != null) {
			String[] macAddressAry = macAddress.split(":");
			macAddress = "" + macAddressAry[0] + macAddressAry[1] + macAddressAry[2]
					+ macAddressAry[3] + macAddressAry[4] + macAddressAry[5];
			ANDROID_ID += macAddress;
		}
		return ANDROID_ID;
	}

	final void enableAndDiscover() {
		// Bluetooth is switched on if needed, and discovery starts only when it is not already
		// running, so repeated calls do not restart a scan in progress.
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
		if (discoveryEnabled) {
			if (!bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.startDiscovery();
			}
		}
	}

	final void readData() throws IOException {

		// Any device type other than MX_BP and MX_BIGCARE reads nothing and returns at once.
		switch (deviceType) {
		case MX_BP:
			readBpFrames();
			break;
		case MX_BIGCARE:
			readBigCareFrames();
			break;
		}
	}

	private void readBigCareFrames() throws IOException {
		int byteNumber, checksum;
		// One byte is consumed before the loop, and each pass reads the next byte before testing
		// it for 0xFF; a -1 end of stream ends the loop at its next check.
		byteNumber = inputStream.read();
		while (byteNumber != -1 && running) {
			byteNumber = inputStream.read();
			if (byteNumber == 0xFF) {
				// frame header: FF FF FF 02 50 DD 07
				int header1 = inputStream.read();
				int header2 = inputStream.read();
				int header3 = inputStream.read();
				int header4 = inputStream.read();
				int header5 = inputStream.read();
				int header6 = inputStream.read();
				if (header1 == 0xFF && header2 == 0xFF && header3 == 0x02
						&& header4 == 0x50 && header5 == 0xDD && header6 == 0x07) {
					int dataType = inputStream.read();
					// The checksum XORs the last three header bytes with the type byte. For type
					// 0xCA that is 0x50^0xDD^0x07^0xCA = 0x8A^0xCA = 0x40.
					checksum = header4 ^ header5 ^ header6 ^ dataType;
					// Any other type byte skips the rest of the frame, and the search for the next
					// 0xFF resumes right after the type byte.
					if ((dataType != MXDATA_BODY_CE) && (dataType != MXDATA_BODY_CA)) {
						continue;
					}
					// Index 0 holds the type and indexes 1 to 4 hold the four data bytes, each of
					// which is also folded into the checksum.
					int[] dataAry = new int[5];
					dataAry[0] = dataType;
					for (int i = 1; i < 5; i++) {
						byteNumber = inputStream.read();
						checksum ^= byteNumber;
						// read returns 0 to 255 or -1, so only end of stream reaches this branch,
						// where -1 is stored as 255.
						if (byteNumber < 0) {
							dataAry[i] = byteNumber + 256;
						} else {
							dataAry[i] = byteNumber;
						}
					}
					// two more bytes are folded into the checksum, the third one is the checksum itself
					if ((inputStream.read() ^ checksum ^ inputStream.read()) == inputStream.read()) {
						// A frame whose third and fourth data bytes are both 0xEE is reported as
						// type EE with those bytes zeroed; for example, {CA, a, b, EE, EE} becomes
						// {EE, a, b, 0, 0}.
						if ((dataAry[3] == MXDATA_BODY_EE)
								&& (dataAry[4] == MXDATA_BODY_EE)) {
							dataAry[0] = MXDATA_BODY_EE;
							dataAry[3] = 0;
							dataAry[4] = 0;
						}
						sendData(1, dataAry);
					}
				}
			}
		}
	}

	private void readBpFrames() throws IOException {
		int byteHeader, byteNumber;
		byteHeader = inputStream.read();
		// Each pass reads a header byte and a second byte and tests them together as a marker
		// pair.
		while (byteHeader != -1 && running) {
			byteHeader = inputStream.read();
			byteNumber = inputStream.read();
			// An A5 A5 pair is answered with a fixed six-byte reply when an output stream exists,
			// and reading continues with the next pair.
			if ((byteHeader == 0xA5) && (byteNumber == 0xA5) && outputStream != null) {
				byte[] reply = { (byte) 0xFD, (byte) 0xFD, (byte) 0xFA, 0x05, 0xD, 0xA };
				outputStream.write(reply);
				continue;
			}
			if ((byteHeader == 0xFD) && (byteNumber == 0xFD)) {
				byteNumber = inputStream.read();
				switch (byteNumber) {
				// A pressure frame carries two value bytes followed by two trailing bytes that are
				// read and dropped.
				case MXDATA_BP_PRESSURE:
					int[] pressureAry = new int[2];
					pressureAry[0] = inputStream.read();
					pressureAry[1] = inputStream.read();
					inputStream.read();
					inputStream.read();
					sendData(MXDATA_BP_PRESSURE, pressureAry);
					break;
				// A result frame carries three value bytes and two dropped trailing bytes. After
				// they are posted, a six-byte reply is written back that differs from the A5
				// answer only in its fourth byte, 0x06 instead of 0x05.
				case MXDATA_BP_OK:
					int[] resultAry = new int[3];
					resultAry[0] = inputStream.read();
					resultAry[1] = inputStream.read();
					resultAry[2] = inputStream.read();
					inputStream.read();
					inputStream.read();
					sendData(MXDATA_BP_OK, resultAry);
					byte[] resultReply = { (byte) 0xFD, (byte) 0xFD, (byte) 0xFA, 0x06, 0xD, 0xA };
					outputStream.write(resultReply);
					break;
				// Every unrecognised type byte is reported as MXDATA_BP_ERR with one value byte,
				// after two trailing bytes are dropped.
				default:
					int[] errorAry = new int[1];
					errorAry[0] = inputStream.read();
					inputStream.read();
					inputStream.read();
					sendData(MXDATA_BP_ERR, errorAry);
					break;
				}
			}
		}
	}

	private void createHandler() {
		handler = new PreipheralHandler(this);
	}

	/**
	 * Activate the connected device
	 * 
	 * @param context
	 *            The activity for current operation.
	 * @param memberId
	 * @param cardNumber
	 * @param pinNumber
	 * @param checkCallback
	 *            An IActivateCallback callback instance.
	 */
	public void activate(Context context, String memberId, String cardNumber,
			String pinNumber, IActivateCallback checkCallback) {
		// The callback is stored before either branch, so it is already set when any result
		// message is posted.
		activateCallback = checkCallback;
		if (NetworkUtil.isNetworkAvailable(context)) {
			ActivateTask task = new ActivateTask(this, memberId, cardNumber,
					pinNumber, context);
			TaskExecutor.execute(task);
		} else {
			handler.sendEmptyMessage(MSG_ACTIVATE_FAIL);
		}
	}

	public void close() {
		// running and discoveryEnabled are cleared on every call. Streams, the socket and the
		// receiver are released only if scan registered the receiver, and receiverRegistered is
		// reset first, so a second close does nothing more.
		running = false;
		discoveryEnabled = false;
		if (receiverRegistered) {
			receiverRegistered = false;
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (socket != null) {
					socket.close();
				}
				// socket is static, so clearing it affects every instance.
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			context.unregisterReceiver(bluetoothReceiver);

			// The disconnect status is posted only on the call that actually unregistered the
			// receiver.
			sendLinkStatus(CONN_DISCONNECTED);
		}
	}

	/**
	 * Check whether the device has been activated.
	 * 
	 * @return true if the device has been activated, return false otherwise.
	 */
	public boolean isActivatenew() {
		SharedPreferences sp = context.getSharedPreferences("medix_key", 0);
		String key_after = sp.getString("key", null);
		String cardNumber = sp.getString("cardNumber", null);
		String pinNumber = sp.getString("pinNumber", null);
		String memberId = sp.getString("memberId", null);
		// The expected key nests encodings: encode("OME_" + encode("FB_" + androidId + "_ZXX") +
		// "_SOFT"). It then appends encode("ME_" + cardNumber + "_" + memberId) and encode("DIX_"
		// + pinNumber + "_" + memberId) and encodes the whole string.
		String key_first = "FB_" + getAndroidId(context) + "_ZXX";
		CryptoHelper helper = new CryptoHelper();
		key_first = helper.encode(key_first);
		key_first = "OME_" + key_first + "_SOFT";

		key_first = helper.encode(key_first);
		// A missing cardNumber, pinNumber or memberId is concatenated as the text "null".
		String key_second = "ME_" + cardNumber + "_" + memberId;
		key_second = helper.encode(key_second);

		// genarate the final key
		String new_key = key_first + key_second;
		String key_third = "DIX_" + pinNumber + "_" + memberId;
		key_third = helper.encode(key_third);

		new_key += key_third;
		new_key = helper.encode(new_key);
		// The stored key is encoded once more before the comparison, so it matches only when its
		// encoding equals new_key.
		return new_key.equals(helper.encode(key_after));
	}

	public boolean isEnabled() {

		// A device without a Bluetooth adapter reports false instead of throwing.
		return bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled();
	}

	public void openBluetooth() {
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.enable();
			}
		}
	}

	public void scan() {
		if (bluetoothAdapter != null) {
			// A discovery already in progress is cancelled before the receiver is registered.
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_STATE_CHANGED);
			filter.addAction(ACL_CONNECTED);
			filter.addAction(ACL_DISCONNECTED);
			filter.addAction(DISCOVERY_FINISHED);
			filter.addAction(FOUND);
			// Registering sets receiverRegistered, which close checks before releasing the
			// connection and unregistering.
			context.registerReceiver(bluetoothReceiver, filter);
			receiverRegistered = true;
			discoveryEnabled = true;
			// scanThread is a single Thread object wrapped in a new Thread, so its run method
			// executes on the new thread; when threadStarted is true, no new thread is started.
			if (!threadStarted) {
				new Thread(scanThread).start();
			}
		}
	}

	public void setBPListener(IBPListener bpListener) {
		this.bpListener = bpListener;
	}

	public void setBodyCompositionListener(
			IBodyCompositionListener bodyCompositionListener) {
		this.bodyCompositionListener = bodyCompositionListener;
	}

	public void setPreipheralListener(IPreipheralListener preipheralListener) {
		this.preipheralListener = preipheralListener;
	}
}
