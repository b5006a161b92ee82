/*
 * Plays a bundled alarm sound through one reused MediaPlayer, and schedules or cancels an
 * AlarmManager alarm that opens AlarmDialogActivity. Commands come either as a "cmd" extra on
 * start intents or as the four broadcast actions, and the actions are heard only between onCreate
 * and onDestroy. A call-state listener silences playback whenever the phone leaves the idle state.
 * onCreate creates the player and registers the listener and receiver, and onDestroy releases and
 * unregisters all three.
 */
package net.quabeno.bigcare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.AlarmDialogActivity;
import net.quabeno.bigcare.utils.LogUtil;

public class AlarmKlaxonService extends Service {

	/**
	 * Broadcast actions dispatched by mReceiver; sending them does nothing unless the service is
	 * running.
	 */
	public static final String	ACTION_PLAY			= "net.quabeno.bigcare.play";
	public static final String	ACTION_STOP			= "net.quabeno.bigcare.stop";
	public static final String	ACTION_ENABLE_ALARM	= "net.quabeno.bigcare.enable_alarm";
	public static final String	ACTION_DISABLE		= "net.quabeno.bigcare.disable";
	private static final String	LOG_TAG				= "AlarmKlaxon";
	/**
	 * Reused through reset for every playback and released in onDestroy.
	 */
	public MediaPlayer			mMediaPlayer		= null;

	private TelephonyManager	mTelephonyManager;

	private PhoneStateListener	mPhoneStateListener	= new PhoneStateListener() {

														// Ringing and off-hook both stop playback; going
														// back to idle does not resume it.
														@Override
														public void onCallStateChanged(int state, String ignored) {

															// Stop the alarm sound
															// whenever the phone is
															// ringing or in a call.
															if (state != TelephonyManager.CALL_STATE_IDLE) {
																stopAlarmVoice();
															}
														}
													};

	@Override
	public void onCreate() {
		LogUtil.i(LOG_TAG, "onCreate");
		mMediaPlayer = new MediaPlayer();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Register for Intent broadcasts about the alarm
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PLAY);
		filter.addAction(ACTION_STOP);
		filter.addAction(ACTION_ENABLE_ALARM);
		filter.addAction(ACTION_DISABLE);

		// Register the broadcast receiver
		registerReceiver(mReceiver, filter);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(LOG_TAG, "onStartCommand");
		// The intent may be null when the system restarts the service, so both it and its extras
		// are null-checked; a missing or unknown cmd does nothing.
		Bundle extras = intent == null ? null : intent.getExtras();
		String cmd = extras == null ? null : extras.getString("cmd");
		LogUtil.i(LOG_TAG, "cmd:" + cmd);
		if ("play".equals(cmd)) {
			playAlarmVoice();
		} else if ("stop".equals(cmd)) {
			stopAlarmVoice();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private BroadcastReceiver	mReceiver	= new BroadcastReceiver() {

												@Override
												public void onReceive(Context context, Intent intent) {
													LogUtil.i(LOG_TAG, "onReceive");
													String action = intent.getAction();

													if (action == null) {
														LogUtil.i(LOG_TAG, "action == null");
														return;
													} else if (action.equals(ACTION_PLAY)) {
														LogUtil.i(LOG_TAG, "ACTION_PLAY");
														playAlarmVoice();
													} else if (action.equals(ACTION_STOP)) {
														LogUtil.i(LOG_TAG, "ACTION_STOP");
														stopAlarmVoice();
													} else if (action.equals(ACTION_ENABLE_ALARM)) {
														LogUtil.i(LOG_TAG, "ACTION_ENABLE_ALARM");
														// The time is an absolute ELAPSED_REALTIME value in
														// milliseconds since boot, not a delay, so a caller
														// wanting one minute from now sends
														// SystemClock.elapsedRealtime() + 60000; the 5000
														// default is already past on a device that has been
														// up longer than five seconds, and AlarmManager
														// fires past times at once.
														LogUtil.i(LOG_TAG, "time:" + intent.getLongExtra("time", 5000));
														enableAlert(intent.getLongExtra("time", 5000));
													} else if (action.equals(ACTION_DISABLE)){
														disableAlert();
													}
												}
											};

	public void playAlarmVoice() {
		LogUtil.i(LOG_TAG, "playAlarmVoice");
		// Reset returns the player to idle from any state, so playing again while already playing
		// restarts the sound from the beginning.
		mMediaPlayer.reset();
		String url = "android.resource://" + getPackageName() + "/" + R.raw.shell_man;

		try {
			mMediaPlayer.setDataSource(this, Uri.parse(url));
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopAlarmVoice() {
		LogUtil.i(LOG_TAG, "playAlarmVoice");
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	public static void setNextAlert(final Context context) {
	}

	/**
	 * Uses the same component and request code 0 as disableAlert, so the two PendingIntents match,
	 * because extras are ignored in matching. As a result, set replaces any earlier alarm made
	 * here, and ELAPSED_REALTIME does not wake a sleeping device.
	 */
	public void enableAlert(long atTimeInMillis) {
		Intent intent = new Intent(this, AlarmDialogActivity.class);
		intent.putExtra("title", "该吃药了。");
		PendingIntent sender = PendingIntent.getActivity(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME, atTimeInMillis, sender);
	}

	public void disableAlert() {
		Intent intent = new Intent(this, AlarmDialogActivity.class);
		PendingIntent sender = PendingIntent.getActivity(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancels the alarm set by enableAlert, since the missing title extra plays no part in
		// matching.
		am.cancel(sender);
	}

	public void calculateNextAlert() {

	}

	@Override
	public void onDestroy() {
		mMediaPlayer.release();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

}
