/*
 * Shows the partners page in the settings About section, with a fixed title and a title-bar back
 * button that closes the screen.
 */
package net.quabeno.bigcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.quabeno.bigcare.R;

/**
 * 个人中心——关于——合作伙伴
 */
public class SettingMoreAboutPartnerActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_partner);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.more_about_partner_title));

		Button btnBack = (Button) findViewById(R.id.btn_title_left);
		// The left title button is made visible and routed to this activity's onClick, which
		// finishes on that id.
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}
	}
}
