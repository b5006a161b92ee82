/*
 * Timer task that, on each tick scheduled by SyncService, runs sync on the service's shared
 * SyncManager.
 */
package com.garberia.medix.sdk.util.sync;

import java.util.TimerTask;

class SyncTask extends TimerTask {
		final SyncService service;

		SyncTask(SyncService service) {
			super();
			this.service = service;
		}

		@Override
		public void run() {
			service.syncManager.sync();
		}
}
