/*
 * Manual login screen. The name and password are checked for blanks and posted to the yes/yesLogin
 * endpoint with a sign value, and a progress dialog shows while the request runs. On a success
 * code, the response fills NiceUserInfo, the credentials are saved to preferences and MainActivity
 * opens, after which the welcome and register screens and this one are closed. An error code shows
 * the server's message, and a network failure shows a generic toast. doClick is the shared click
 * handler for the login, forgot-password and register views.
 */
package net.quabeno.bigcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.AppManager;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.PreferenUtil;
import net.quabeno.bigcare.utils.UrlHelper;
import net.quabeno.bigcare.widget.ForgotPasswordDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
        private static final String LOG_TAG = "LoginActivity";

        /**
         * Created on the first forgot-password click and reused on later clicks.
         */
        private ForgotPasswordDialog dialog;

        private Button button;
        private EditText login_username;
        private EditText login_password;
        
        /**
         * Handle of the latest login request, used to detect one that is still in flight.
         */
        private RequestHandle loginHandle;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_login);

                // 登陆界面，welcome页面按钮隐藏
                button = (Button) findViewById(R.id.welcome_btn_login);
                // The login layout contains the welcome screen's login button; it is hidden here
                // and made visible again in onDestroy.
                button.setVisibility(View.INVISIBLE);

                // 标题修改
                TextView title = (TextView) findViewById(R.id.user_title);
                title.setText(getString(R.string.user_unlogin));

                // 获取界面控件对象
                login_username = (EditText) findViewById(R.id.login_username);
                login_password = (EditText) findViewById(R.id.login_password);

                PreferenUtil preferenUtil = new PreferenUtil(this);
                String userName = preferenUtil.getUserName();
                String userPwd = preferenUtil.getUserPwd();
                // Saved credentials are prefilled for a retry with a network toast, matching the
                // splash screen's route here after an unconfirmed automatic login.
                if (!"".equals(userName) && !"".equals(userPwd)) {
                        showToastShort("网络不给力哦...");
                        login_username.setText(userName);
                        login_password.setText(userPwd);
                }
        }

        public void doClick(View view) {
                // Dispatches by view ID; any other ID does nothing.
                switch (view.getId()) {
                // 登录操作
                case R.id.login_login:
                        doLogin();
                        // Runs even when doLogin returns early on a blank field, so the keyboard
                        // is hidden in every case.
                        hideKeyBoard();
                        break;

                // 忘记密码点击操作
                case R.id.tv_forget_pw:
                        Toast.makeText(LoginActivity.this, "判断为空:" + (dialog == null),
                                        Toast.LENGTH_SHORT).show();
                        if (dialog == null) {
                                dialog = new ForgotPasswordDialog(LoginActivity.this);
                        }
                        dialog.show();
                        break;

                // 跳转到注册界面
                case R.id.welcome_btn_regist:
                        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                        break;
                }
        }

        /**
         * 开始登陆。
         */
        private void doLogin() {
            // Both fields are trimmed before the blank check and before sending, so leading and
            // trailing spaces never reach the server.
            String userName = login_username.getText().toString().trim();
            if (userName.length() <= 0) {
                showToastShort("用户名不能为空");
                return;
            }
            String passWord = login_password.getText().toString().trim();
            if (passWord.length() <= 0) {
                showToastShort("密码不能为空");
                return;
            }
            
            // A tap while a request is pending only re-shows the progress dialog and does not send
            // a second login.
            if (loginHandle!=null&&!loginHandle.isFinished()) {
                showProgress();
                return;
            }

                RequestParams params = new RequestParams();
            params.put("username", userName);
            params.put("pwd", passWord);
                params.put("sign", MD5Utils.getSign());
                String url = UrlHelper.getAbsoluteUrl("yes/yesLogin");
                LogUtil.i(LOG_TAG, "url:" + url);
            loginHandle = AsyncHttpRequestUtil.post(url, params,
                                new AsyncHttpResponseHandler() {

                                        @Override
                                        public void onStart() {
                                                // onFinish runs after either onSuccess or onFailure,
                                                // so the dialog opened here is closed on both paths.
                                                showProgress();
                                                super.onStart();
                                                LogUtil.i(LOG_TAG, "onStart");
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers,
                                                        byte[] responseBody) {
                                                // The body is decoded with the platform default
                                                // charset before parsing.
                                                parseLoginResponseJson(new String(responseBody));// 解析服务器返回的数据
                                                LogUtil.i(LOG_TAG, "onSuccess");
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers,
                                                        byte[] responseBody, Throwable error) {
                                                // Only transport or HTTP failures reach here; a
                                                // login rejected by the server arrives through
                                                // onSuccess with an error code instead.
                                                showToastShort("网络不给力哦...");
                                                LogUtil.i(LOG_TAG, "onFailure");
                                        }

                                        @Override
                                        public void onFinish() {
                                                hideProgress();
                                                super.onFinish();
                                                LogUtil.i(LOG_TAG, "onFinish");
                                        }
                                });
        }

        /**
         * 解析登陆json
         * 
         * @param resultStr
         *                服务器返回的登陆json
         */
        private void parseLoginResponseJson(String resultStr) {
                try {
                        LogUtil.i(LOG_TAG, "jsonStr:" + resultStr);
                        JSONObject jsonObj = new JSONObject(resultStr);
                        Object obj = jsonObj.get("r_e");
                        // A response whose r_e is not an integer is ignored silently: no toast and
                        // no navigation, though the dialog still closes in onFinish.
                        if (obj instanceof Integer) {
                                int rCode = jsonObj.getInt("r_e");// 解析返回码
                                // Same success codes as the splash screen's automatic login:
                                // 200000 or 0.
                                if (rCode == 200000 || rCode == 0) {// 请求成功
                                        Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT)
                                                        .show();
                                        JSONObject rc_jsonObj = jsonObj
                                                        .getJSONObject("r_c");// 解析返回内容
                                        NiceUserInfo userInfo = NiceUserInfo.getInstance();
                                        userInfo.setDeclaration(rc_jsonObj.getString("declaration"));
                                        userInfo.setName(rc_jsonObj.getString("nickname"));
                                        userInfo.setHead_pic(rc_jsonObj.getString("head_pic"));
                                        userInfo.setUId(rc_jsonObj.getString("uid"));
                                        // The password is read from the field when the response is
                                        // parsed, not when the request was sent, so an edit made
                                        // in between is what gets stored and saved.
                                        userInfo.setPwd(login_password.getText().toString().trim());
                                        LogUtil.i(LOG_TAG,
                                                        "parseLoginResponseJson:startActivity(new Intent(this, HomeActivity.class));");
                                        startActivity(new Intent(this, MainActivity.class));
                                        PreferenUtil preferenUtil = new PreferenUtil(LoginActivity.this);
                                        // The trimmed name and password are saved so that the
                                        // splash screen can log in automatically on the next
                                        // launch.
                                        preferenUtil.setUserNmae(login_username.getText().toString()
                                                        .trim());
                                        preferenUtil.setUserPwd(login_password.getText().toString()
                                                        .trim());
                                        // Asks AppManager to close any open welcome and register
                                        // screens before this one finishes, so the login flow is
                                        // not left below MainActivity.
                                        AppManager.getInstance().killActivity(WelcomeActivity.class);
                                        AppManager.getInstance().killActivity(RegisterActivity.class);
                                        finish();
                                } else {// 请求失败
                                        // With an error code, r_c is read as a message string
                                        // rather than an object and shown as is.
                                        Toast.makeText(this, jsonObj.getString("r_c"),
                                                        Toast.LENGTH_SHORT).show();// 解析返回内容
                                }

                        }
                } catch (JSONException e) {
                        // A malformed body or a missing field ends parsing here, with no toast and
                        // no navigation.
                        LogUtil.exception(e);
                }
        }

        @Override
        protected void onDestroy() {
                // Restores the button hidden in onCreate before the activity is torn down.
                button.setVisibility(View.VISIBLE);
                super.onDestroy();
        }

}
