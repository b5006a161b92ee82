/*
 * Delivers connection status, blood-pressure and body-composition data, and activation results
 * from PreipheralAPI's worker threads to the registered listeners. Messages with what 0 carry a
 * LINK_STATUS int, measurement messages carry a DATA_ARY int array of byte values, and messages
 * 1000 to 1002 come from activation. Every body-composition reading type except 202 is gated: a
 * key rebuilt from the device id and the card number, PIN and member id stored in "medix_key" must
 * match the stored key. On a mismatch the listener gets type 300 with no data. A failed connection
 * closes and restarts scanning; a stopped one only closes.
 */
package com.garberia.medix.sdk.api;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.Preipheral;
import com.garberia.medix.sdk.util.CryptoHelper;
import com.garberia.medix.sdk.util.DesUtil;

class PreipheralHandler extends Handler {

	final PreipheralAPI api;

	PreipheralHandler(PreipheralAPI apiObj) {
		this.api = apiObj;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Read once before the switch; it is null for messages without DATA_ARY, and only the
		// measurement cases index it.
		int[] valueAry = msg.getData().getIntArray("DATA_ARY");
		switch (msg.what) {
		case 0:// 连接状态
			// Defaults to 0 when the bundle has no LINK_STATUS.
			int status = msg.getData().getInt("LINK_STATUS", 0);
			switch (status) {
			case PreipheralAPI.CONN_CONNECTING:
				if (api.preipheralListener != null) {
					api.preipheralListener.onConnStatus(status, null);
				}
				break;
			case PreipheralAPI.CONN_CONNECTED:
				if (api.preipheralListener != null) {
					Preipheral preipheral = new Preipheral();
					// selectedDevice is the device last stored by BluetoothDiscoveryReceiver, so
					// its name and MAC are what get reported.
					preipheral.setName(api.selectedDevice.getName());
					preipheral.setMac(api.selectedDevice.getAddress());
					api.preipheralListener.onConnStatus(status, preipheral);
				}
				break;
			case PreipheralAPI.CONN_DISCONNECTED:
				if (api.preipheralListener != null) {
					api.preipheralListener.onConnStatus(status, null);
				}
				break;
			case PreipheralAPI.CONN_STOPPED:
				api.close();
				break;
			case PreipheralAPI.CONN_FAILED:
				api.close();
				// Scanning resumes right after close, so a failed link retries automatically.
				api.scan();// 重连
				break;
			default:
				if (api.preipheralListener != null) {
					api.preipheralListener.onConnStatus(status, null);
				}
				break;
			}
			break;
		
		case PreipheralAPI.MXDATA_BP_OK:// 血压值
			if (api.bpListener != null) {
				api.bpListener.onReceiveBpValues(valueAry[0], valueAry[1], valueAry[2]);
			}
			break;
		case PreipheralAPI.MXDATA_BP_ERR:// 错误
			if (api.bpListener != null) {
				api.bpListener.onReceiveBpErr(valueAry[0]);
			}
			break;
		case PreipheralAPI.MXDATA_BP_PRESSURE:// 实时压力值
			if (api.bpListener != null) {
				// Pressure arrives as high and low bytes: [1, 44] gives 1*256 + 44 = 300.
				api.bpListener.onReceiveBpPressure(valueAry[0] * 256 + valueAry[1]);
			}
			break;
		case 1:// 身体成分数据
			// Weight is a two-byte big-endian value divided by 10: bytes 2 and 88 give (2*256 +
			// 88) / 10 = 60.0.
			float weight = (valueAry[1] * 256 + valueAry[2]) / 10f;
			// Resistance combines bytes 3 and 4 the same way and is handed to the listener as
			// DesUtil.encryptInt's string; if that throws, an empty string is delivered.
			int resistanceValue = valueAry[3] * 256 + valueAry[4];
			
			String resistanceStr = "";
			try {
				resistanceStr = DesUtil.encryptInt(resistanceValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			BodyComposition bodyComposition = new BodyComposition();
			bodyComposition.setWeight(weight);
			bodyComposition.setResistance(resistanceStr);
			// valueAry[0] is the reading type; only 202 skips the activation check, and 206, 238
			// and every other value run the same check.
			switch (valueAry[0]) { //类型判断
			case 202:// 无需激活校验
				if (api.bodyCompositionListener != null) {
					api.bodyCompositionListener.onReceiveBodyCompositionValues(valueAry[0], bodyComposition);
				}
				break;
			case 206:
				SharedPreferences mySharedPreferences0 = api.context.getSharedPreferences("medix_key",
						android.content.Context.MODE_PRIVATE);
				// Any of these may be null if activation never stored them; string concatenation
				// then puts "null" into the rebuilt key.
				String hasVerifySend0 = mySharedPreferences0.getString("key", null);
				String cardNumber0 = mySharedPreferences0.getString("cardNumber", null);
				String pinNumber0 = mySharedPreferences0.getString("pinNumber", null);
				String memberId0 = mySharedPreferences0.getString("memberId", null);
				String md5Send0 = new CryptoHelper().process("FB_" + api.getAndroidId(api.context) + "_ZXX");

				// 获取OME_手机码加密_SOFT 哈希值+ME_激活码_Mid的哈希值+DIX_pinNumber_Mid的哈希值
				String zx_key0 = "OME_" + md5Send0 + "_SOFT";
				zx_key0 = new CryptoHelper().process(zx_key0);
				String me_key0 = "ME_" + cardNumber0 + "_" + memberId0;
				me_key0 = new CryptoHelper().process(me_key0);
				String dix_key0 = "DIX_" + pinNumber0 + "_" + memberId0;
				dix_key0 = new CryptoHelper().process(dix_key0);
				String resutlStr0 = zx_key0 + me_key0 + dix_key0;

				// Both sides go through process before comparing; the reading is delivered only
				// when the two outputs are equal.
				if (new CryptoHelper().process(resutlStr0).equals(new CryptoHelper().process(hasVerifySend0))) {
					if (api.bodyCompositionListener != null) {
						api.bodyCompositionListener.onReceiveBodyCompositionValues(valueAry[0], bodyComposition);
					}
				} else {
					// 未激活
					if (api.bodyCompositionListener != null) {
						// Type 300 with a null BodyComposition reports a reading withheld for lack
						// of a matching activation key.
						api.bodyCompositionListener.onReceiveBodyCompositionValues(300, null);
					}
				}
				break;
			case 238:
				SharedPreferences mySharedPreferences = api.context.getSharedPreferences("medix_key",
						android.content.Context.MODE_PRIVATE);
				String hasVerifySend = mySharedPreferences.getString("key", null);
				String cardNumber = mySharedPreferences.getString("cardNumber", null);
				String pinNumber = mySharedPreferences.getString("pinNumber", null);
				String memberId = mySharedPreferences.getString("memberId", null);
				String md5Send = new CryptoHelper().process("FB_" + api.getAndroidId(api.context) + "_ZXX");

				// 获取OME_手机码加密_SOFT 哈希值+ME_激活码_Mid的哈希值+DIX_pinNumber_Mid的哈希值
				String zx_key = "OME_" + md5Send + "_SOFT";
				zx_key = new CryptoHelper().process(zx_key);
				String me_key = "ME_" + cardNumber + "_" + memberId;
				me_key = new CryptoHelper().process(me_key);
				String dix_key = "DIX_" + pinNumber + "_" + memberId;
				dix_key = new CryptoHelper().process(dix_key);
				String resutlStr = zx_key + me_key + dix_key;

				// Same check as type 206, applied to type 238.
				if (new CryptoHelper().process(resutlStr).equals(new CryptoHelper().process(hasVerifySend))) {
					if (api.bodyCompositionListener != null) {
						api.bodyCompositionListener.onReceiveBodyCompositionValues(valueAry[0], bodyComposition);
					}
				} else {
					if (api.bodyCompositionListener != null) {
						api.bodyCompositionListener.onReceiveBodyCompositionValues(300, null);
					}
				}
				break;
			default:
				SharedPreferences mySharedPreferences1 = api.context.getSharedPreferences("medix_key",
						android.content.Context.MODE_PRIVATE);
				String hasVerifySend1 = mySharedPreferences1.getString("key", null);
				String cardNumber1 = mySharedPreferences1.getString("cardNumber", null);
				String pinNumber1 = mySharedPreferences1.getString("pinNumber", null);
				String memberId1 = mySharedPreferences1.getString("memberId", null);
				String md5Send1 = new CryptoHelper().process("FB_" + api.getAndroidId(api.context) + "_ZXX");

				// 获取OME_手机码加密_SOFT 哈希值+ME_激活码_Mid的哈希值+DIX_pinNumber_Mid的哈希值
				String zx_key1 = "OME_" + md5Send1 + "_SOFT";
				zx_key1 = new CryptoHelper().process(zx_key1);
				String me_key1 = "ME_" + cardNumber1 + "_" + memberId1;
				me_key1 = new CryptoHelper().process(me_key1);
				String dix_key1 = "DIX_" + pinNumber1 + "_" + memberId1;
				dix_key1 = new CryptoHelper().process(dix_key1);
				String resutlStr1 = zx_key1 + me_key1 + dix_key1;

				// Same check again for every type not handled above.
				if (new CryptoHelper().process(resutlStr1).equals(new CryptoHelper().process(hasVerifySend1))) {
					if (api.bodyCompositionListener != null) {
						api.bodyCompositionListener.onReceiveBodyCompositionValues(valueAry[0], bodyComposition);
					}
				} else {
					if (api.bodyCompositionListener != null) {
						api.bodyCompositionListener.onReceiveBodyCompositionValues(300, null);
					}
				}
				break;
			}
			break;
		case 1000:// 激活成功
			if (api.activateCallback != null) {
				api.activateCallback.activateSucceed();
			}
			break;
		case 1001:// 激活失败
			if (api.activateCallback != null) {
				// obj is the retryCount that ActivateTask put in the message.
				int status1 = (Integer) msg.obj;
				api.activateCallback.activateFail(status1);
			}
			break;
		case 1002:
			if (api.activateCallback != null) {
				// 1002 reports a fixed code of 10000, the same value FamilyHandler uses for its
				// code 2.
				api.activateCallback.activateFail(10000);
			}
			break;
		default:
			break;
		}
	}
	
}
