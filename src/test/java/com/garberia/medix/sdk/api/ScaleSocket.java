package com.garberia.medix.sdk.api;

import android.bluetooth.BluetoothSocket;

/** Reaches the socket PreipheralAPI keeps for the connected scale. */
public final class ScaleSocket {
	private ScaleSocket() {
	}

	public static BluetoothSocket get() {
		return PreipheralAPI.socket;
	}

	public static void forget() {
		PreipheralAPI.socket = null;
	}
}
