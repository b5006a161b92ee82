package com.garberia.medix.sdk.util.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

public class SyncService extends Service {

	IBinder binder; // interface for clients that bind
	boolean allowRebind; // indicates whether onRebind should be used
	int startMode; // indicates how to behave if the service is killed
	private Timer timer;
	SyncManager syncManager;

	/** Called when a client is binding to the service with bindService() */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Called when the service is being created */
	@Override
	public void onCreate() {
		syncManager = SyncManager.getInstance(this);
	}

	/** Called when the service is no longer used and is being destroyed */
	@Override
	public void onDestroy() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Called when a client is binding to the service with bindService() after
	 * onUnbind() has already been called
	 */
	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null)
			timer.cancel(); // 再次启动时停掉原来的Timer
		timer = new Timer(); // 实例化Timer类
		SyncTask task = new SyncTask(this);
		timer.schedule(task, 5000, 300000); // 延时5000ms后执行，300000ms执行一次

		return startMode;
	}

	/** Called when all clients have disconnected with unbindService() */
	@Override
	public boolean onUnbind(Intent intent) {
		return allowRebind;
	}
}
