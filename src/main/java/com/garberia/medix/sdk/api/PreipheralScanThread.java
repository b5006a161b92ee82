/*
 * Calls api.enableAndDiscover() every 4 seconds while discoveryEnabled is true, and keeps
 * threadStarted true for as long as the loop runs. The loop ends at most one sleep after the
 * receiver clears discoveryEnabled on a match.
 */
package com.garberia.medix.sdk.api;

class PreipheralScanThread extends Thread {

	final PreipheralAPI api;

	PreipheralScanThread(PreipheralAPI apiObj) {
		this.api = apiObj;
	}
	
	public void run() {
		api.threadStarted = true;
		// super.run() does nothing here, because this Thread was built without a Runnable.
		super.run();
		while (api.discoveryEnabled) {
			api.enableAndDiscover();
			try {
				sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		api.threadStarted = false;
	}
	
}
