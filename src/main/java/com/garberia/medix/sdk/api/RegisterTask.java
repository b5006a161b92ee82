/*
 * Registers a new account over SOAP on a worker thread, sending username, password, email and the
 * caller's public IP, and reports to MemberAPI's handler. A ret of 0 posts code 3; any other ret
 * posts code 4 with err_code. A missing reply or unparseable JSON posts code 4 with 10000. Every
 * post is skipped when the callback passed in is null, so a registration without a callback runs
 * silently.
 */
package com.garberia.medix.sdk.api;

import android.os.Message;

import com.garberia.medix.sdk.util.ifc.IRegistCallback;
import com.garberia.medix.sdk.util.webservice.SoapClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask implements Runnable {

    final MemberAPI memberApi;
    private final String username;
    private final String password;
    private final String email;
    private final IRegistCallback callback;

    RegisterTask(MemberAPI memberAPI, String username, String password,
                 String email, IRegistCallback iRegistCallback) {
        this.memberApi = memberAPI;
        this.username = username;
        this.password = password;
        this.email = email;
        this.callback = iRegistCallback;

    }

    @Override
    public void run() {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("username", username);
        properties.put("password", password);
        properties.put("email", email);
        properties.put("regIP", memberApi.getPublicIp());

        String result = SoapClient.invokeSoapWithHeader("Register", properties);
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                int ret = object.getInt("ret");
                // err_code is read before ret is tested, so a success reply without err_code still
                // ends in the catch path with 10000.
                int errCode = object.getInt("err_code");
                if (ret == 0) {//succeed
                    if (callback != null) {
                        // Code 3 carries no object because MemberHandler's success case calls
                        // registSucceed with no arguments.
                        memberApi.handler.sendEmptyMessage(3);
                    }
                } else {//fail
                    if (callback != null) {
                        Message message = new Message();
                        message.what = 4;
                        message.obj = errCode;
                        memberApi.handler.sendMessage(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    memberApi.handler.obtainMessage(4, 10000).sendToTarget();
                }
            }
        } else if (callback != null) {
            memberApi.handler.obtainMessage(4, 10000).sendToTarget();
        }
    }

}
