/*
 * Screen opened by a scheduled alarm. It wakes the device, shows over the lock screen, displays
 * the alarm's name and time from the extras, starts the sound through a service command and
 * schedules the next occurrence. Both the button and Back send "stop" before finishing, so the
 * sound ends with the screen.
 */
package net.quabeno.bigcare.alarm_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.service.AlarmKlaxonService;
import net.quabeno.bigcare.utils.LogUtil;

/**
 * 闹钟到时显示的界面：显示提醒内容和时间，播放提醒声音，关闭时停止声音。
 */
public class AlarmScreen extends Activity {

	private static final String LOG_TAG = "AlarmScreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alarm_screen);

		Intent intent = getIntent();
		String name = intent.getStringExtra(AlarmManagerHelper.NAME);
		// -1 marks a missing extra; if either part is missing, the time text is left as the layout
		// has it.
		int hour = intent.getIntExtra(AlarmManagerHelper.TIME_HOUR, -1);
		int minute = intent.getIntExtra(AlarmManagerHelper.TIME_MINUTE, -1);
		LogUtil.i(LOG_TAG, "onCreate->id:" + intent.getLongExtra(AlarmManagerHelper.ID, -1) + " name:" + name);

		((TextView) findViewById(R.id.alarm_screen_name)).setText(name);
		if (hour >= 0 && minute >= 0) {
			((TextView) findViewById(R.id.alarm_screen_time)).setText(String.format("%02d:%02d", hour, minute));
		}

		Button btnDismiss = (Button) findViewById(R.id.alarm_screen_button);
		btnDismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Each scheduled trigger fires only once. setAlarms now finds this alarm's time in the
		// past and sets its next occurrence.
		sendKlaxonCmd("play");
		// 重新设置下一次提醒
		AlarmManagerHelper.setAlarms(this);
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	private void dismiss() {
		sendKlaxonCmd("stop");
		finish();
	}

	private void sendKlaxonCmd(String cmd) {
		Intent intent = new Intent(this, AlarmKlaxonService.class);
		intent.putExtra("cmd", cmd);
		startService(intent);
	}
}
