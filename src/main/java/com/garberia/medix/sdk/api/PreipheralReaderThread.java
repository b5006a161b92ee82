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
				api.sendLinkStatus(12);
				api.readData();
			} catch (IOException e) {
				// 15: closes and scans again, 14: only closes
				if (api.running) {
					api.sendLinkStatus(15);
				} else {
					api.sendLinkStatus(14);
				}
				e.printStackTrace();
			}
		} else {
			api.sendLinkStatus(15);
		}
	}
	
}
