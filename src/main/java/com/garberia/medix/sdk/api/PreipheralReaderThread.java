/*
 * Runs api.readData() on its own thread for a connected device and turns the end of that call into
 * a link status. It reports CONN_CONNECTED again before reading. When readData throws IOException,
 * the running flag at that moment picks the status PreipheralHandler receives.
 */
package com.garberia.medix.sdk.api;

import java.io.IOException;

class PreipheralReaderThread extends Thread {

	final PreipheralAPI api;

	PreipheralReaderThread(PreipheralAPI apiObj) {
		this.api = apiObj;
	}
	
	public void run() {
		if (api.inputStream != null) {
			try {
				api.running = true;
				api.sendLinkStatus(PreipheralAPI.CONN_CONNECTED);
				api.readData();
			} catch (IOException e) {
				// CONN_FAILED: closes and scans again, CONN_STOPPED: only closes
				if (api.running) {
					api.sendLinkStatus(PreipheralAPI.CONN_FAILED);
				} else {
					api.sendLinkStatus(PreipheralAPI.CONN_STOPPED);
				}
				e.printStackTrace();
			}
		} else {
			// Without an input stream there is nothing to read, so this is reported as CONN_FAILED
			// and the handler scans again.
			api.sendLinkStatus(PreipheralAPI.CONN_FAILED);
		}
	}
	
}
