/*
 * Opens an RFCOMM connection to a chosen Bluetooth device and hands its streams to a new reader
 * thread. The constructor reports CONN_CONNECTING and creates the socket in the static
 * PreipheralAPI.socket. run() connects, stores the input and output streams on the api, reports
 * CONN_CONNECTED and starts PreipheralReaderThread. A null socket or an IOException reports
 * CONN_FAILED, which PreipheralHandler answers by closing and scanning again.
 */
package com.garberia.medix.sdk.api;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.io.IOException;

class PreipheralConnectThread extends Thread {

	final PreipheralAPI api;

	public PreipheralConnectThread(PreipheralAPI apiObj, BluetoothDevice device) {
		this.api = apiObj;

		apiObj.sendLinkStatus(PreipheralAPI.CONN_CONNECTING);
		try {
			// Build.VERSION.SDK is the API level as a string; from GINGERBREAD_MR1 on, the
			// insecure socket variant, which connects without an authenticated link key, is used,
			// and earlier levels use the standard one.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				PreipheralAPI.socket = device
						.createInsecureRfcommSocketToServiceRecord(PreipheralAPI.MyUUID);
			} else {
				PreipheralAPI.socket = device
						.createRfcommSocketToServiceRecord(PreipheralAPI.MyUUID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		try {
			if (PreipheralAPI.socket != null) {
				api.running = true;
				PreipheralAPI.socket.connect();
				api.inputStream = PreipheralAPI.socket.getInputStream();
				api.outputStream = PreipheralAPI.socket.getOutputStream();

				api.sendLinkStatus(PreipheralAPI.CONN_CONNECTED);

				api.readerThread= new PreipheralReaderThread(api);
				api.readerThread.start();// 启动接收线程
			} else {
				api.sendLinkStatus(PreipheralAPI.CONN_FAILED);
			}
		} catch (IOException e) {
			e.printStackTrace();
			api.sendLinkStatus(PreipheralAPI.CONN_FAILED);
		}
	}
	
}
