/*
 * Runs FamilyAPI task results on the handler's thread and maps each message code to a
 * familyListener call. Each case checks the listener again at delivery time. Codes 0, 1 and 4
 * expect an Integer in obj, code 2 reports a fixed 10000, and codes 3 and 5 report success with
 * -1.
 */
package com.garberia.medix.sdk.api;

import android.os.Handler;
import android.os.Message;

class FamilyHandler extends Handler {

	final FamilyAPI api;

	FamilyHandler(FamilyAPI apiObj) {
		this.api = apiObj;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			if (api.familyListener != null) {
				int status = (Integer) msg.obj;
				api.familyListener.familySucceed(status);
			}
			break;
		case 1:
			if (api.familyListener != null) {
				int status = (Integer) msg.obj;
				api.familyListener.familyFail(status);
			}
			break;
		case 2:
			if (api.familyListener != null) {
				api.familyListener.familyFail(10000);
			}
			break;
		case 3:
			if (api.familyListener != null) {
				api.familyListener.familySucceed(-1);
			}
			break;
		case 4:
			if (api.familyListener != null) {
				int status = (Integer) msg.obj;
				api.familyListener.familyFail(status);
			}
			break;
		case 5:
			if (api.familyListener != null) {
				api.familyListener.familySucceed(-1);
			}
			break;
		case 6:
			if (api.familyListener != null) {
				// Empty messages carry no obj, so the status falls back to the code itself:
				// sendEmptyMessage(6) reaches familyFail(6).
				int status = msg.obj == null ? msg.what : (Integer) msg.obj;
				api.familyListener.familyFail(status);
			}
			break;
		default:
			break;
		}
	}
	
}
