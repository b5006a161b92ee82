/*
 * Sends an activation request built from the member id, card number, PIN and a processed device
 * string, then checks the server's reply before storing activation data. The reply JSON supplies
 * api.address from "msg", api.retryCount from "err_code" and a check_code under "data". Activation
 * succeeds only when retryCount is 0 and check_code equals a value recomputed locally from the
 * same inputs. On success the combined key and the three raw inputs go into the "medix_key"
 * preferences, which PreipheralHandler reads back to gate body-composition readings, and what 1000
 * is posted to api.handler; the other outcomes post 1001.
 */
package com.garberia.medix.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.garberia.medix.sdk.util.ApiRequester;
import com.garberia.medix.sdk.util.CryptoHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class ActivateTask implements Runnable {

	final PreipheralAPI api;
	private final String memberId;
	private final String cardNumber;
	private final String pinNumber;
	private final Context context;

	ActivateTask(PreipheralAPI apiObj, String memberId, String cardNumber, String pinNumber, Context context) {
		this.api = apiObj;
		this.memberId = memberId;
		this.cardNumber = cardNumber;
		this.pinNumber = pinNumber;
		this.context = context;
	}
	
	public void run() {
		
		// The last argument is the processed "FB_<android id>_ZXX" string; the same string is
		// recomputed below as md5Send.
		String reStr = ApiRequester
				.request(memberId, cardNumber, pinNumber, new CryptoHelper().process("FB_" + api.getAndroidId(context)
						+ "_ZXX"));
		if (reStr != null) {

			JSONTokener jsonParser = new JSONTokener(reStr);
			String md5Send = new CryptoHelper().process("FB_"
					+ api.getAndroidId(context) + "_ZXX");
			// The expected check code is process(process("ME" + md5Send + "DIX") +
			// process("OME_card_pin_member_SOFT")), and it is compared with the server's
			// check_code further down.
			String send_local = "ME" + md5Send + "DIX";

			send_local = new CryptoHelper().process(send_local);
			send_local += new CryptoHelper().process("OME_" + cardNumber + "_" + pinNumber + "_"
					+ memberId + "_SOFT_YES");
			// Stays empty when the reply cannot be parsed or has no data.check_code.
			String check_code = "";

			try {
				JSONObject personJson = (JSONObject) jsonParser.nextValue();
				personJson.get("ret");
				api.address = personJson.get("msg").toString();
				api.retryCount = personJson.getInt("err_code");
				check_code = personJson.getJSONObject("data").get("check_code")
						.toString();

			} catch (JSONException e) {

				Message msgToSend = new Message();
				// obj carries the retryCount held at the moment of the failed parse, and
				// PreipheralHandler passes it to activateFail.
				msgToSend.obj = api.retryCount;
				msgToSend.what = 1001;
				api.handler.sendMessage(msgToSend);

				e.printStackTrace();
			}

			if ((api.retryCount == 0)
					&& new CryptoHelper().process(send_local).equals(check_code)) {
				String resutlStr = "";

				// OME_手机码加密_SOFT 哈希值+ME_激活码_Mid的哈希值+DIX_pinNumber_Mid的哈希值
				String zx_key = "OME_" + md5Send + "_SOFT";
				zx_key = new CryptoHelper().process(zx_key);
				String me_key = "ME_" + cardNumber + "_" + memberId;
				me_key = new CryptoHelper().process(me_key);
				String dix_key = "DIX_" + pinNumber + "_" + memberId;
				dix_key = new CryptoHelper().process(dix_key);
				resutlStr = zx_key + me_key + dix_key;

				SharedPreferences mySharedPreferences = api.context.getSharedPreferences(
						"medix_key", android.content.Context.MODE_PRIVATE);
				// Each value uses its own editor and commit, so the four values are written one
				// after another, each synchronously, not as one atomic update.
				mySharedPreferences.edit().putString("key", resutlStr).commit();

				mySharedPreferences.edit().putString("cardNumber", cardNumber)
						.commit();
				mySharedPreferences.edit().putString("pinNumber", pinNumber)
						.commit();
				mySharedPreferences.edit().putString("memberId", memberId)
						.commit();

				Message msgToSend = new Message();
				msgToSend.obj = api.retryCount;
				msgToSend.what = 1000;
				api.handler.sendMessage(msgToSend);
			} else {

				Message msgToSend = new Message();
				msgToSend.obj = api.retryCount;
				msgToSend.what = 1001;
				api.handler.sendMessage(msgToSend);
			}

		} else {
			// A null reply from ApiRequester is reported as a failure with the current retryCount.
			Message msgToSend = new Message();
			msgToSend.obj = api.retryCount;
			msgToSend.what = 1001;
			api.handler.sendMessage(msgToSend);
		}
	}
	
}
