/*
 * Runs on the handler's thread and turns the what codes posted by LoginTask, LogoutTask and
 * RegisterTask into calls on MemberAPI's callbacks. For failure codes it unboxes the Integer error
 * code from msg.obj.
 */
package com.garberia.medix.sdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garberia.medix.sdk.util.sync.SyncService;

class MemberHandler extends Handler {
	final MemberAPI memberApi;

	MemberHandler(MemberAPI memberApi) {
		this.memberApi = memberApi;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4: // register failed
			memberApi.registCallback.registFail((Integer) msg.obj);
			break;
		case 3: // register succeeded
			memberApi.registCallback.registSucceed();
			break;

		case 1: // login failed

			memberApi.loginCallback.loginFail((Integer) msg.obj);
			break;
		case 0: // login succeeded
			// The sync service is started before loginSucceed is called, so it has already been
			// requested when the app hears of the login.
			Intent intent = new Intent(memberApi.context, SyncService.class);
			memberApi.context.startService(intent);
			MemberRecord record = (MemberRecord) msg.obj;
			memberApi.loginCallback.loginSucceed(record.memberId, record.clientKey);
			break;

		case 6: // logout succeeded
			memberApi.logoutCallback.logoutSucceed();
			break;
		case 7: // logout failed
			memberApi.logoutCallback.logoutFail((Integer) msg.obj);
			break;
		}

	}
}
