/*
 * Splash screen that tries an automatic login with the name and password saved in preferences,
 * then routes the user after a 3-second delay. onCreate resets the alarms, builds the routing
 * handler, and either sends the login request or goes straight to the welcome screen when nothing
 * is stored. The login callback sets isLoginSuccess and fills NiceUserInfo from the response. When
 * the delayed message arrives, any unfinished request is cancelled and the flag decides between
 * the main, login and welcome screens.
 */
package net.quabeno.bigcare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.alarm_page.AlarmManagerHelper;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.PreferenUtil;
import net.quabeno.bigcare.utils.UrlHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FirstActivity extends BaseActivity {
	
	private static final String LOG_TAG = "FirstActivity";
	
	public static final int GOTOWELCOME = 1;
	public static final int GOTOFIRST = 2;
	public static final int CHK_LOGIN = 3;
	
	private Handler handler;
	private String userName, userPwd;
	
	private boolean isLoginSuccess = false;
	
	private RequestHandle loginHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		LogUtil.i(LOG_TAG, "onCreate");
		AlarmManagerHelper.cancelAlarms(FirstActivity.this);
		AlarmManagerHelper.setAlarms(FirstActivity.this);
		handler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				LogUtil.i(LOG_TAG,"isLoginSuccess:"+isLoginSuccess);
				// A request still running when the delay ends is abandoned, so a slow server is
				// handled the same as a failed login.
				if (loginHandle!=null &&! loginHandle.isFinished()) {
					loginHandle.cancel(true);
				}
				if (isLoginSuccess) {
					startActivity(new Intent(FirstActivity.this, MainActivity.class));
				} else if (!"".equals(userName) && !"".equals(userPwd)) {
					startActivity(new Intent(FirstActivity.this, LoginActivity.class));
				} else {
					startActivity(new Intent(FirstActivity.this, WelcomeActivity.class));
				}
				finish();
			}
			
		};
		// When no credentials are stored, finish() is called inside onCreate, so onResume does not
		// run and no delayed routing message is posted on this path.
		if(startLogin()){
			doLogin();
			hideKeyBoard();
		}else{
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(LOG_TAG, "onResume");
		// Each resume posts a fresh 3000 ms message and onPause removes it, so leaving the splash
		// screen before it fires pushes routing back to the next resume.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(0);
	}

	/**
	 * 读取保存的用户名和密码，判断能否自动登陆。
	 */
	private boolean startLogin() {
		PreferenUtil preferenUtil = new PreferenUtil(FirstActivity.this);
		userName = preferenUtil.getUserName();
		userPwd = preferenUtil.getUserPwd();
		LogUtil.i(LOG_TAG,"userName:"+userName);
		// Automatic login needs both stored values to be non-empty.
		return !"".equals(userName) && !"".equals(userPwd);
	}

	private void doLogin() {
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("pwd", userPwd);
		params.put("sign", MD5Utils.getSign());
		String url = UrlHelper.getAbsoluteUrl("yes/yesLogin");
		LogUtil.i(LOG_TAG, "url:" + url);
		// A new request is sent only when none is pending, so repeated calls do not send duplicate
		// logins.
		if (loginHandle==null||loginHandle.isFinished()) {
			loginHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

				@Override
						public void onStart() {
							LogUtil.i(LOG_TAG, "doLogin->onStart");
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
							LogUtil.i(LOG_TAG, "doLogin->onSuccess");
					parseLoginResponseJson(new String(responseBody));
					// Credentials are written back on any HTTP success, even when the response
					// code reports a failed login.
					PreferenUtil preferenUtil = new PreferenUtil(FirstActivity.this);
							preferenUtil.setUserNmae(userName);
							preferenUtil.setUserPwd(userPwd);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					LogUtil.i(LOG_TAG, "doLogin->onFailure");
							isLoginSuccess = false;
				}

				@Override
				public void onFinish() {
					LogUtil.i(LOG_TAG, "doLogin->onFinish");
					super.onFinish();
				}
			});
		}
	}
	
	/**
	 * 解析登陆json
	 * 
	 * @param resultStr
	 *            登陆返回结果
	 */
	private void parseLoginResponseJson(String resultStr) {
		try {
			JSONObject jsonObj = new JSONObject(resultStr);
			Object obj = jsonObj.get("r_e");// 解析返回码
			if (obj instanceof Integer) {
				int rCode = jsonObj.getInt("r_e");// 解析返回码
				// Both 200000 and 0 count as success. A non-integer r_e skips this block and
				// leaves isLoginSuccess false.
				if (rCode == 200000 || rCode == 0) {
					isLoginSuccess = true;
					JSONObject rc_jsonObj = jsonObj.getJSONObject("r_c");// 解析返回内容
					NiceUserInfo userInfo = NiceUserInfo.getInstance();
					userInfo.setDeclaration(rc_jsonObj.getString("declaration"));
					userInfo.setName(rc_jsonObj.getString("nickname"));
					userInfo.setHead_pic(rc_jsonObj.getString("head_pic"));
					userInfo.setUId(rc_jsonObj.getString("uid"));
					userInfo.setPwd(userPwd);
				} else {
					isLoginSuccess = false;
					Toast.makeText(this, jsonObj.getString("r_c"),
							Toast.LENGTH_SHORT).show();// 解析返回内容
				}

			}
		} catch (JSONException e) {
			// If a field is missing after a success code, isLoginSuccess stays true while the user
			// info is only partly filled.
			LogUtil.exception(e);
		}
	}

}
