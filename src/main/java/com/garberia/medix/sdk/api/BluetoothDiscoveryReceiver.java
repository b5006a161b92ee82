/*
 * Watches Bluetooth broadcasts and, when a found device's name exactly equals one of
 * api.deviceType's names, stops discovery and connects to it. Only ACTION_FOUND does any work; the
 * other listed actions are matched and ignored. Each found device is stored in api.selectedDevice
 * before the name check, so that field holds the last device seen, whether it matched or not.
 */
package com.garberia.medix.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {

	final PreipheralAPI api;

	BluetoothDiscoveryReceiver(PreipheralAPI apiObj) {
		this.api = apiObj;
	}
	
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction()
				.equals(PreipheralAPI.ACTION_STATE_CHANGED)) {
		} else if (intent.getAction().equals(
				BluetoothDevice.ACTION_ACL_CONNECTED)) {
		} else if (intent.getAction().equals(
				BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
		} else if (intent.getAction().equals(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
		} else if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
			Log.d("test", "搜索设备android.bluetooth.device.action.FOUND");
			api.selectedDevice = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (api.selectedDevice != null) {
				String name = api.selectedDevice.getName();
				// Unnamed devices cannot match any name, so they are skipped.
				if (name == null || name.equals("")) {
					return;
				} else {
					Log.d("test", "device.getName::" + name);
				}
				boolean isMatch = false;

				for (int i = 0; i < api.deviceType.getNames().length; i++) {
					if (name.equals(api.deviceType.getNames()[i]))
						isMatch = true;
				}

				// Clearing discoveryEnabled first makes later matching broadcasts fail this test
				// and lets PreipheralScanThread's loop end.
				if (isMatch && api.discoveryEnabled) {
					Log.d("test", "找到设备" + name);
					api.discoveryEnabled = false;
					api.bluetoothAdapter.cancelDiscovery();
					api.connectDevice(api.selectedDevice.getAddress());
				}
			}
		}
	}
	
}
