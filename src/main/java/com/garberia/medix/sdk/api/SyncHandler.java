/*
 * Delivers sync progress codes to the static SyncAPI.syncListener on the handler's thread. Codes
 * 0, 1 and 3 call the matching listener methods, 2 passes the Integer in msg.obj to sycnFail, and
 * 4 reports sycnFail with 10000.
 */
package com.garberia.medix.sdk.api;

import android.os.Handler;
import android.os.Message;

class SyncHandler extends Handler {
    final SyncAPI syncApi;

    SyncHandler(SyncAPI syncApi) {
        this.syncApi = syncApi;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: // sync started
                SyncAPI.syncListener.startSycn();
                break;
            case 2: // sync failed
                SyncAPI.syncListener.sycnFail((Integer) msg.obj);
                break;
            case 1: // sync finished
                SyncAPI.syncListener.endSycn();
                break;
            case 3: // server connection error
                SyncAPI.syncListener.serverConnetionException();
                break;
            case 4: // no network
                SyncAPI.syncListener.sycnFail(10000);
                break;
        }
    }
}
