/*
 * Shows a reminder dialog titled from the Intent's "title" extra and closes when OK is clicked.
 */
package net.quabeno.bigcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.quabeno.bigcare.R;

/**
 * 提醒对话框：显示 Intent 中的 "title"
 */
public class AlarmDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_dialog);

		TextView tvTitle = (TextView) findViewById(R.id.alarm_dialog_title);
		tvTitle.setText(getIntent().getStringExtra("title"));
	}

	public void doClick(View view) {
		// Clicks on any other view id are ignored.
		switch (view.getId()) {
		case R.id.alarm_dialog_ok:
			finish();
			break;
		}
	}
}
