/*
 * Shows the About screen and routes each of its three buttons to a separate action. The first
 * opens an email composer with no address filled in, and the second opens the dialer with phoneNum
 * ready but does not place the call. The third opens the partners screen, and the title's back
 * button closes this one.
 */
package net.quabeno.bigcare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.quabeno.bigcare.R;

/**
 * 个人中心——关于
 * 
 * @FileName Setting4MoreActivity.java
 */
public class Setting4MoreActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * This is the number that goes into the "tel:" URI for the dial button.
	 */
	private final String phoneNum = "4000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);

		initViews();
	}

	private void initViews() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.more_about_us));

		Button btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		findViewById(R.id.more_about_button1).setOnClickListener(this);
		findViewById(R.id.more_about_button2).setOnClickListener(this);
		findViewById(R.id.more_about_button3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// A "mailto:" URI with no recipient asks the system for an email app and leaves the
		// address for the user to fill in.
		case R.id.more_about_button1:
			/* 发邮件 */
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
			break;

		// ACTION_DIAL only fills in the number in the dialer; the user still has to press call.
		case R.id.more_about_button2:
			/* 拨打电话 */
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNum));
			startActivity(intent);
			break;

		case R.id.more_about_button3:
			/* 合作伙伴 */
			startActivity(new Intent(this, SettingMoreAboutPartnerActivity.class));
			break;

		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

}
