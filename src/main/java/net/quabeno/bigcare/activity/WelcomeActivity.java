/*
 * Entry screen for users who are not logged in; each button opens login or registration on top of
 * this screen, which stays in the back stack.
 */
package net.quabeno.bigcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.quabeno.bigcare.R;

/**
 * 未登录时的欢迎界面：登录、注册
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		// 跳转到登录界面
		case R.id.welcome_btn_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;

		// 跳转到注册界面
		case R.id.welcome_btn_regist:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}
}
