/*
 * Registers a new account by phone number in two network steps. getSMSCoce asks the server to send
 * a verification code, and doRegister posts the phone number, password, code, gender and location
 * to the registration endpoint. Both replies are JSON with an integer r_e result and an r_c
 * payload. A zero r_e on the code request starts a 120-second countdown on the code button, driven
 * by mHandler. A zero r_e on registration fills NiceUserInfo, saves the credentials and opens
 * MainActivity. Each request handle is kept so that a second tap while a request is running only
 * shows a toast.
 */
package net.quabeno.bigcare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.PreferenUtil;
import net.quabeno.bigcare.utils.StringUtil;
import net.quabeno.bigcare.utils.UrlHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private static final String LOG_TAG = "RegisterActivity";

	/**
	 * Message code for every countdown tick; onDestroy removes pending ticks by this value.
	 */
	private final int SMSCodeTime = 0;

	private Handler mHandler;

	private EditText etPhoneNum;
	private EditText etSMSNum;
	private EditText etPassword;

	private Button btnGetSMSCode;

	private String phoneNum;

	/**
	 * Seconds left in the countdown. The handler shows this value, decrements it, and resets it to
	 * 120 once it reaches 0.
	 */
	private int timeCount = 120;

	private RequestHandle getSMSCodeHandle;
	private RequestHandle registerHandle;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		// Each SMSCodeTime message is one tick and re-posts itself a second later. The first tick
		// is recognised because the button still shows its idle label: it disables the button,
		// shows 120 and leaves timeCount at 119. Later ticks show 119, 118 and so on down to 1.
		// The tick after 1 finds timeCount at 0, so it re-enables the button, restores the idle
		// label and resets the count, about 120 seconds after the first tick.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case SMSCodeTime:
					if ("获取验证码".equals(btnGetSMSCode.getText().toString())) {
						btnGetSMSCode.setEnabled(false);
						btnGetSMSCode.setText(String.valueOf(timeCount--));
						mHandler.sendEmptyMessageDelayed(SMSCodeTime, 1000);
					} else if (timeCount == 0) {
						btnGetSMSCode.setEnabled(true);
						btnGetSMSCode.setText("获取验证码");
						timeCount = 120;
					} else {
						btnGetSMSCode.setText(String.valueOf(timeCount--));
						mHandler.sendEmptyMessageDelayed(SMSCodeTime, 1000);
					}
					break;
				default:
					break;
				}
			};
		};
	}

	private void initViews() {
		etPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
		etSMSNum = (EditText) findViewById(R.id.et_register_ramdon_num);
		etPassword = (EditText) findViewById(R.id.et_register_password);
		btnGetSMSCode = (Button) findViewById(R.id.btn_register_get_sms_code);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.img_register_title_back:
			finish();
			break;
		// The code request only needs the phone field to pass chkEditText. While an earlier code
		// request handle is not finished, the request is skipped with a toast.
		case R.id.btn_register_get_sms_code:
			hideKeyBoard();
			if (chkEditTextsForSMSCODE()) {
				if (getSMSCodeHandle != null && !getSMSCodeHandle.isFinished()) {
					Toast.makeText(this, "获取验证码中，请稍后...", Toast.LENGTH_SHORT).show();
				} else {
					getSMSCoce();
				}
			}
			break;
		// The two gender buttons share doRegister, sending 0 for one and 1 for the other as the
		// gender parameter.
		case R.id.btn_register_man:
			doRegister(0);
			break;
		case R.id.btn_register_woman:
			doRegister(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Validation runs first. If it passes and no earlier registration is still in flight, the
	 * request is posted and its handle is kept for the next in-flight check. Progress shows on
	 * start and hides on finish. A failure only shows a short network toast, and a success hands
	 * the body to parseRegisterJson.
	 */
	private void doRegister(final int gender) {
		if (chkAllEditTexts()) {
			if (registerHandle != null && !registerHandle.isFinished()) {
				Toast.makeText(RegisterActivity.this, "正在注册,请稍后...", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = getRegRequestParams(gender);
				LogUtil.i(LOG_TAG, UrlHelper.getAbsoluteUrl("NewsApp/newFatReg"));
				registerHandle = AsyncHttpRequestUtil.post(UrlHelper.getAbsoluteUrl("NewsApp/newFatReg"), params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						LogUtil.i(LOG_TAG, "doRegister onStart");
						super.onStart();
						showProgress();
					}

					@Override
					public void onFinish() {
						hideProgress();
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						parseRegisterJson(new String(responseBody));
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						showToastShort("网络不给力哦...");
					}
				});
			}
		}
	}

	/**
	 * Builds the registration form from the three text fields, the gender code, NiceUserInfo's
	 * longitude and latitude, a fixed channel value and MD5Utils.getSign. It also stores the
	 * entered phone number in phoneNum.
	 */
	private RequestParams getRegRequestParams(final int gender) {
		NiceUserInfo userInfo = NiceUserInfo.getInstance();
		RequestParams params = new RequestParams();
		phoneNum = getETText(etPhoneNum);
		params.put("telephone", phoneNum);
		params.put("pwd", getETText(etPassword));
		params.put("verification", getETText(etSMSNum));
		params.put("gender", String.valueOf(gender));
		params.put("longitude", userInfo.getLongitude());
		params.put("latitude", userInfo.getLatitude());
		params.put("register_channel", "112");
		params.put("sign", MD5Utils.getSign());

		// When the UMENG_CHANNEL metadata contains underscores, its pieces are assigned in order
		// to st, wf and sid. For example, a_b_c gives st=a, wf=b and sid=c, while a_b gives only
		// st and wf. A null value, or one without an underscore, adds nothing.
		String metaString = getMetaData("UMENG_CHANNEL");
		if (metaString != null && metaString.contains("_")) {
			String[] metaArr = metaString.split("_");
			String[] paramsKey = new String[] { "st", "wf", "sid" };
			for (int i = 0; i < metaArr.length; i++) {
				params.put(paramsKey[i], metaArr[i]);
			}
		}
		return params;
	}

	/**
	 * Sends the trimmed phone number and a sign as a GET request. The handle is kept so that
	 * doClick can refuse a second request while this one runs.
	 */
	private void getSMSCoce() {
		RequestParams params = new RequestParams();
		phoneNum = etPhoneNum.getText().toString().trim();
		params.put("telephone", phoneNum);
		params.put("sign", MD5Utils.getSign());
		getSMSCodeHandle = AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl("yes/yesGetTelephoneCode"), params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				LogUtil.i(LOG_TAG, "onStart");
				showProgress();
				super.onStart();
			}

			@Override
			public void onFinish() {
				hideProgress();
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				parseGetSMSJson(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToastShort("网络不给力哦...");
			}

		});
	}

	/**
	 * Acts only when r_e parses as an Integer. A zero r_e starts the countdown by sending the
	 * first SMSCodeTime message, and for any integer r_e the r_c text is shown as a toast. JSON
	 * errors are logged, and any other exception is printed.
	 */
	private void parseGetSMSJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.get("r_e") instanceof Integer) {
				if (jsonObject.getInt("r_e") == 0) {
					mHandler.sendEmptyMessage(SMSCodeTime);
				}
				String rContent = (String) jsonObject.get("r_c");
				Toast.makeText(this, rContent, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			LogUtil.exception(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On r_e 0, r_c is an object whose uid, nickname, head_pic and declaration go into the
	 * NiceUserInfo singleton along with the typed password. MainActivity then starts, the phone
	 * number and password are saved through PreferenUtil, and this screen finishes. A positive r_e
	 * shows r_c as a message. A negative or non-integer r_e does nothing.
	 */
	private void parseRegisterJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.get("r_e") instanceof Integer) {
				int rCode = jsonObject.getInt("r_e");
				if (rCode == 0) {
					// Register Success
					Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
					NiceUserInfo info = NiceUserInfo.getInstance();
					JSONObject jobj = jsonObject.getJSONObject("r_c");
					info.setUId(jobj.getString("uid"));
					info.setName(jobj.getString("nickname"));
					info.setHead_pic(jobj.getString("head_pic"));
					info.setDeclaration(jobj.getString("declaration"));
					info.setPwd(etPassword.getText().toString().trim());
					startActivity(new Intent(this, MainActivity.class));
					PreferenUtil preferenUtil = new PreferenUtil(this);
					preferenUtil.setUserNmae(etPhoneNum.getText().toString().trim());
					preferenUtil.setUserPwd(etPassword.getText().toString().trim());
					finish();
				} else if (rCode > 0) {
					Toast.makeText(this, jsonObject.getString("r_c"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			LogUtil.exception(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the handler does not keep re-posting after the
		// screen is destroyed.
		mHandler.removeMessages(SMSCodeTime);
		super.onDestroy();
	}

	private boolean chkEditTextsForSMSCODE() {
		return chkEditText(etPhoneNum);
	}

	/**
	 * Checks run in order and stop at the first failure, most with their own toast: chkEditText
	 * over all three fields, then the mobile-number format, then a non-blank code, then a trimmed
	 * password of at least 6 characters. A 5-character password, for example, is refused.
	 */
	private boolean chkAllEditTexts() {
		boolean flag = chkEditText(etPhoneNum, etSMSNum, etPassword);
		if (flag && chkPhoneNum()) {
			String smsCode = etSMSNum.getText().toString();
			if (smsCode == null || "".equals(smsCode.trim())) {
				Toast.makeText(this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
				return flag = false;
			}
			String pwd = etPassword.getText().toString().trim();
			if (pwd.length() < 6) {
				Toast.makeText(this, "密码不能少于6个字符", Toast.LENGTH_SHORT).show();
				return flag = false;
			}
			return flag;
		}
		return false;
	}

	/**
	 * Returns true only when StringUtil.isMobileNO accepts the trimmed phone text; otherwise it
	 * shows a toast and returns false.
	 */
	private boolean chkPhoneNum() {
		boolean flag = false;
		if (!StringUtil.isMobileNO(etPhoneNum.getText().toString().trim())) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;

	}

}
