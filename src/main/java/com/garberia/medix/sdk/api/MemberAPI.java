/*
 * Starts login, logout and registration as background tasks through TaskExecutor when the network
 * is available. Offline, it instead posts a failure message carrying 10000 in obj to handler. Each
 * public call stores its callback in the matching field before starting, replacing any earlier
 * callback of that kind.
 */
package com.garberia.medix.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garberia.medix.sdk.util.HttpUtil2;
import com.garberia.medix.sdk.util.NetworkUtil;
import com.garberia.medix.sdk.util.TaskExecutor;
import com.garberia.medix.sdk.util.UserSession;
import com.garberia.medix.sdk.util.ifc.ILoginCallback;
import com.garberia.medix.sdk.util.ifc.ILogoutCallback;
import com.garberia.medix.sdk.util.ifc.IRegistCallback;
import com.garberia.medix.sdk.util.sync.SyncService;

public class MemberAPI {
	Context context;
	Handler handler = new MemberHandler(this);
	/**
	 * Message.what codes for handler. Offline, this class sends only msgLoginFailed,
	 * msgLogoutFailed and msgRegistFailed.
	 */
	private final int msgRegistSuccess = 3;
	private final int msgRegistFailed = 4;
	private final int msgSuccess = 0;
	private final int msgLoginFailed = 1;
	private final int msgLogoutSuccess = 6;
	private final int msgLogoutFailed = 7;
	
	final String getPublicIp() {
		return HttpUtil2.getPublicIp(context);
	}
	IRegistCallback registCallback;
	ILoginCallback loginCallback;
	ILogoutCallback logoutCallback;
	public MemberAPI(Context context) {
		this.context = context;
	}
	/**
	 * 登陆 
	 * @param account
	 * 			the medix account
	 * @param password
	 * 			the medix password
	 * @param loginCallback
	 * 			the call back
	 * 			回调
	 */
	public void login(String account, String password, ILoginCallback loginCallback) {
		this.loginCallback = loginCallback;
		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				TaskExecutor.execute(new LoginTask(this, account, password, loginCallback));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The offline login failure is posted even when loginCallback is null, unlike in
			// regist.
			Message message = new Message();
			message.what = msgLoginFailed;
			message.obj = 10000;
			handler.sendMessage(message);
		}
	}
	/**
	 * 退出登录
	 * @param logoutCallback
	 * 			回调
	 */
	public void logout(ILogoutCallback logoutCallback) {
		this.logoutCallback = logoutCallback;
		String clientKey = UserSession.getClientKey(context);
		int memberId = UserSession.getMemberId(context);
		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				TaskExecutor.execute(new LogoutTask(this, clientKey, memberId));
			} catch (Exception e) {}
		}else {
			Message message = new Message();
			message.what = msgLogoutFailed;
			message.obj = 10000;
			handler.sendMessage(message);
		}
	}
	/**
	 * 用户注册
	 * @param mail
	 * 			the medix mail
	 * @param account
	 * 			the medix account
	 * @param pwd
	 * 			the medix password
	 * @param callback
	 * 			callback
	 * 			回调
	 */
	public void regist(String mail ,String account, String pwd,
			IRegistCallback callback) {
		this.registCallback = callback;
		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				TaskExecutor.execute(new RegisterTask(this, account, pwd, mail, callback));
			} catch (Exception e) {}
		}else {
			// Unlike login and logout, the offline failure is posted only when a callback was
			// given.
			if (registCallback != null) {
				Message message = new Message();
				message.what = msgRegistFailed;
				message.obj = 10000;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 服务关闭
	 */
	public void stopSyncService() {
		// Stops SyncService through an explicit intent on the stored context.
		context.stopService(new Intent(context, SyncService.class));
	}
}
