/*
 * Thread subclass with a private constructor and an empty run method.
 */
package com.garberia.medix.sdk.api;

class WorkerThread extends Thread {

	final PreipheralAPI api;

	private WorkerThread(PreipheralAPI api) {
		this.api = api;
	}

	@Override
	public void run() {
	}

}
