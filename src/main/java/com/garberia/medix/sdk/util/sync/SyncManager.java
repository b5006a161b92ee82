/*
 * Keeps one shared SyncAPI subclass instance, so SyncService and SyncTask both reach the same
 * object when calling sync.
 */
package com.garberia.medix.sdk.util.sync;

import android.content.Context;

import com.garberia.medix.sdk.api.SyncAPI;

public class SyncManager extends SyncAPI {
	private static SyncManager instance;

	protected SyncManager(Context context) {
		super(context);
	}

	protected static SyncManager getInstance(Context context) {
		// Context is used only on the first call; later calls return the existing instance
		// whatever context is passed.
		if (instance == null)
			instance = new SyncManager(context);
		return instance;
	}

	protected void sync() {
		super.sync();
	}
}
