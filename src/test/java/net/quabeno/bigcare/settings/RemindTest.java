/*
 * Tests reminders from end to end: creating, editing, switching off and deleting them in the
 * settings screens, and the times AlarmManagerHelper schedules for them. Each reminder is checked
 * in the list and in Robolectric's AlarmManager shadow. There, each scheduled alarm's pending
 * intent is unwrapped to see what fires and for which id. The first test follows a due alarm into
 * AlarmScreen and AlarmKlaxonService to check that the sound starts and stops.
 * nextTimeOfWeeklyAndEveryNDaysAlarms writes alarm rows directly through addAlarm and checks the
 * computed trigger times. Expected times are worked out from the current clock.
 */
package net.quabeno.bigcare.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.activity.Setting4RemindActivity;
import net.quabeno.bigcare.activity.Setting4RemindAddActivity;
import net.quabeno.bigcare.activity.Setting4RemindAddReplayActivity;
import net.quabeno.bigcare.alarm_page.AlarmDBHelper;
import net.quabeno.bigcare.alarm_page.AlarmManagerHelper;
import net.quabeno.bigcare.alarm_page.AlarmModel;
import net.quabeno.bigcare.alarm_page.AlarmScreen;
import net.quabeno.bigcare.dal.RemindDao;
import net.quabeno.bigcare.entity.RemindEntity;
import net.quabeno.bigcare.service.AlarmKlaxonService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the alarms currently held by the shadow AlarmManager, read afresh on each call.
	 */
	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Today at the shown time "HH:mm". */
	private static Calendar today(String time) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	@Test
	public void weeklyReminderIsScheduledAndRings() {
		ActivityController<Setting4RemindActivity> list = Robolectric.buildActivity(Setting4RemindActivity.class).setup();
		// Idling lets the list load before its empty view is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.alarm_null).getVisibility());
		list.get().findViewById(R.id.alarm_null_btn).performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		Setting4RemindAddActivity add = Robolectric.buildActivity(Setting4RemindAddActivity.class, next).setup().get();
		// A new reminder starts as type 运动 with repeat 每.
		assertEquals("运动", text(add, R.id.tv_add_remind_list1));
		assertEquals("每", text(add, R.id.tv_add_remind_list2));

		// repeat on Monday and Wednesday: untick the other five days
		add.findViewById(R.id.ll_add_remind_list2).performClick();
		// The days screen is started for a result, and its intent is kept so the reply can be
		// delivered later.
		Intent forDays = shadowOf(add).getNextStartedActivityForResult().intent;
		Setting4RemindAddReplayActivity days = Robolectric.buildActivity(Setting4RemindAddReplayActivity.class, forDays)
				.setup().get();
		ListView lv = (ListView) days.findViewById(R.id.alarm_lv_choose);
		// Unticking items 0, 2, 4, 5 and 6 leaves items 1 and 3 ticked, shown as 一,三.
		for (int i : new int[] { 0, 2, 4, 5, 6 }) {
			lv.getChildAt(i).findViewById(R.id.ll_item_alarm_root).performClick();
		}
		// The left title button returns the choice, and its result code and intent are then passed
		// back by hand.
		days.findViewById(R.id.btn_title_left).performClick();
		assertTrue(days.isFinishing());
		shadowOf(add).receiveResult(forDays, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
		assertEquals("一,三", text(add, R.id.tv_add_remind_list2));
		// A list of days needs no unit label.
		assertEquals(View.GONE, add.findViewById(R.id.tv_add_remind_list2_unit).getVisibility());

		// time: wheels start at the clock's time; one hour and two minutes on
		add.findViewById(R.id.ll_add_remind_list3).performClick();
		PopupWindow w = shadowOf(app).getLatestPopupWindow();
		// The wheels start at the clock's time; one item on the hour wheel and two on the minute
		// wheel turn, for example, 09:41 into 10:43.
		TestSupport.scrollWheel(w.getContentView().findViewById(R.id.wheelview1), 1);
		TestSupport.scrollWheel(w.getContentView().findViewById(R.id.wheelview2), 2);
		// The resulting time is read back from the row, whatever the clock showed.
		String time = text(add, R.id.tv_add_remind_list3);
		add.findViewById(R.id.btn_title_right).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		// Pausing and resuming makes the list reload from storage.
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView reminds = (ListView) list.get().findViewById(R.id.lv_more_remind);
		assertEquals(View.VISIBLE, reminds.getVisibility());
		assertEquals(1, reminds.getAdapter().getCount());
		View row = reminds.getChildAt(0);
		assertEquals(time, ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("一,三", ((TextView) row.findViewById(R.id.tv_replay)).getText().toString());

		// the next Monday or Wednesday at that time
		Calendar expected = today(time);
		// Steps forward a day at a time until the time lies ahead and falls on a Monday or
		// Wednesday; on a Wednesday after that time, for example, it lands on the next Monday.
		while (!expected.after(Calendar.getInstance()) || (expected.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
				&& expected.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY)) {
			expected.add(Calendar.DAY_OF_MONTH, 1);
		}
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		// RTC_WAKEUP means a wall-clock time that wakes the device.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());

		// due: the alarm opens AlarmScreen, which shows it and plays the sound
		Intent due = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmScreen.class.getName(), due.getComponent().getClassName());
		// The saved intent is built into the due AlarmScreen.
		AlarmScreen screen = Robolectric.buildActivity(AlarmScreen.class, due).setup().get();
		assertEquals("运动", text(screen, R.id.alarm_screen_name));
		assertEquals(time, text(screen, R.id.alarm_screen_time));
		Intent play = shadowOf(screen).getNextStartedService();
		assertEquals(AlarmKlaxonService.class.getName(), play.getComponent().getClassName());
		assertEquals("play", play.getStringExtra("cmd"));
		// The alarm sound's android.resource URI is registered with the media shadow at 3000 ms,
		// so the player can prepare and play it.
		Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.shell_man);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Creates the service and delivers the play intent with start id 1.
		AlarmKlaxonService klaxon = Robolectric.buildService(AlarmKlaxonService.class, play).create().startCommand(0, 1)
				.get();
		assertTrue(klaxon.mMediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(app, sound), shadowOf(klaxon.mMediaPlayer).getDataSource());
		// the next one stays set
		assertEquals(1, alarms().size());

		// Dismissing the alarm finishes the screen and sends the stop command to the same service.
		screen.findViewById(R.id.alarm_screen_button).performClick();
		assertTrue(screen.isFinishing());
		Intent stop = shadowOf(screen).getNextStartedService();
		assertEquals("stop", stop.getStringExtra("cmd"));
		// The stop intent is delivered by hand, because the service was built directly.
		klaxon.onStartCommand(stop, 0, 2);
		assertFalse(klaxon.mMediaPlayer.isPlaying());
		// the system restarts the sticky service without an intent
		klaxon.onStartCommand(null, 0, 3);
		assertFalse(klaxon.mMediaPlayer.isPlaying());
	}

	@Test
	public void editToDayCountSwitchOffAndDelete() {
		ActivityController<Setting4RemindActivity> list = Robolectric.buildActivity(Setting4RemindActivity.class).setup();
		// The title's right button opens the add screen directly.
		list.get().findViewById(R.id.ib_title_right).performClick();
		Setting4RemindAddActivity add = Robolectric.buildActivity(Setting4RemindAddActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		// Saving with the defaults gives a daily reminder at the preset time.
		String time = text(add, R.id.tv_add_remind_list3);
		add.findViewById(R.id.btn_title_right).performClick();
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView reminds = (ListView) list.get().findViewById(R.id.lv_more_remind);
		assertEquals("每天", ((TextView) reminds.getChildAt(0).findViewById(R.id.tv_replay)).getText().toString());
		assertEquals(1, alarms().size());

		// edit: waist and hips every 30 days
		reminds.performItemClick(reminds.getChildAt(0), 0, 0);
		// Tapping the row opens the editor with that reminder's values.
		ActivityController<Setting4RemindAddActivity> edit = Robolectric.buildActivity(Setting4RemindAddActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup();
		add = edit.get();
		assertEquals("每天", text(add, R.id.tv_add_remind_list2));
		assertEquals(time, text(add, R.id.tv_add_remind_list3));
		add.findViewById(R.id.ll_add_remind_list1).performClick();
		PopupWindow w = shadowOf(app).getLatestPopupWindow();
		// Two items along the type wheel select 测量腰臀围, and that selection switches the repeat to a
		// day count of 10.
		TestSupport.scrollWheel(w.getContentView().findViewById(R.id.height_wheelview), 2);
		assertEquals("测量腰臀围", text(add, R.id.tv_add_remind_list1));
		assertEquals("10", text(add, R.id.tv_add_remind_list2));
		// After this dismiss, the repeat row reshows this same popup instead of starting the days
		// screen.
		w.dismiss();
		add.findViewById(R.id.ll_add_remind_list2).performClick();
		assertNull(shadowOf(add).getNextStartedActivity());
		assertTrue(w.isShowing());
		// One item along the day-count wheel moves 10 to 30, now shown with its unit.
		TestSupport.scrollWheel(w.getContentView().findViewById(R.id.height_wheelview), 1);
		assertEquals("30", text(add, R.id.tv_add_remind_list2));
		assertEquals(View.VISIBLE, add.findViewById(R.id.tv_add_remind_list2_unit).getVisibility());
		add.findViewById(R.id.btn_title_right).performClick();
		assertEquals("更改成功", ShadowToast.getTextOfLatestToast());

		// Steps in 30-day jumps from today's time until the time lies ahead: today if the time is
		// still to come, else 30 days on.
		Calendar expected = today(time);
		while (!expected.after(Calendar.getInstance())) {
			expected.add(Calendar.DAY_OF_MONTH, 30);
		}
		assertEquals(1, alarms().size());
		assertEquals(expected.getTimeInMillis(), alarms().get(0).getTriggerAtMs());

		// Reloading the list shows the new type and interval.
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		View row = reminds.getChildAt(0);
		assertEquals("测量腰臀围", ((TextView) row.findViewById(R.id.alarm_type)).getText().toString());
		assertEquals("30天", ((TextView) row.findViewById(R.id.tv_replay)).getText().toString());

		// switch off and on again
		row.findViewById(R.id.toggle_alarmon).performClick();
		// Switching the toggle off cancels the alarm, and switching it on sets the alarm again.
		assertEquals(0, alarms().size());
		row.findViewById(R.id.toggle_alarmon).performClick();
		assertEquals(1, alarms().size());

		// long press deletes after the dialog's confirmation
		row.performLongClick();
		// The positive button confirms the delete in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The empty view shows both at once and after a reload.
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.alarm_null).getVisibility());
		assertEquals(0, alarms().size());
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.alarm_null).getVisibility());
	}

	@Test
	public void failedDeleteKeepsTheOtherRemindersSet() {
		// kept gets a remind row and a matching alarm row, while half gets only a remind row.
		RemindDao reminds = new RemindDao(app);
		RemindEntity kept = new RemindEntity();
		kept.setName("运动");
		kept.setReplay("每天");
		kept.setTime(System.currentTimeMillis());
		// The id from addRemind is stored on the entity before it is turned into an alarm model.
		kept.setId(reminds.addRemind(kept));
		new AlarmDBHelper(app).createAlarm(kept.parseAlarmModel());
		// a reminder whose alarm row is missing: its delete reports a failure
		RemindEntity half = new RemindEntity();
		half.setName("测量腰臀围");
		half.setReplay("每天");
		half.setTime(System.currentTimeMillis());
		reminds.addRemind(half);
		// setAlarms schedules from the alarm rows, so exactly one alarm exists.
		AlarmManagerHelper.setAlarms(app);
		assertEquals(1, alarms().size());

		Setting4RemindActivity list = Robolectric.buildActivity(Setting4RemindActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.findViewById(R.id.lv_more_remind);
		// Row 1 is the reminder that has no alarm row.
		rows.getChildAt(1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		// The failed delete must leave kept's alarm scheduled.
		assertEquals(1, alarms().size());
	}

	/**
	 * Writes an alarm row. An interval of 0 means weekly on the given days, each given as a
	 * Calendar day constant. A non-zero interval repeats every that many days, counted from the
	 * creation time. Returns the new row's id.
	 */
	private long addAlarm(Calendar at, boolean enabled, int interval, int... days) {
		AlarmModel m = new AlarmModel();
		m.setName("r");
		m.setEnabled(enabled);
		m.setCreateTime(at.getTimeInMillis());
		m.setTimeHour(at.get(Calendar.HOUR_OF_DAY));
		m.setTimeMinute(at.get(Calendar.MINUTE));
		m.setRepeatWeekly(interval == 0);
		m.setInterval(interval);
		for (int d : days) {
			// Calendar.SUNDAY is 1, so Sunday maps to index 0 and Saturday to 6.
			m.setRepeatingDay(d - Calendar.SUNDAY, true);
		}
		return new AlarmDBHelper(app).createAlarm(m);
	}

	@Test
	public void nextTimeOfWeeklyAndEveryNDaysAlarms() {
		Calendar now = Calendar.getInstance();
		// With seconds zeroed, the alarm's minute has already begun, so a time equal to now counts
		// as past.
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		Calendar tomorrow = (Calendar) now.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Calendar weekOn = (Calendar) now.clone();
		weekOn.add(Calendar.DAY_OF_MONTH, 7);
		Calendar created = (Calendar) now.clone();
		// Created 25 days ago with a 10-day interval: occurrences fall at days 0, 10, 20 and 30,
		// and day 30 is the first one still ahead, five days from now.
		created.add(Calendar.DAY_OF_MONTH, -25);
		Calendar every10 = (Calendar) created.clone();
		every10.add(Calendar.DAY_OF_MONTH, 30);
		int today = now.get(Calendar.DAY_OF_WEEK);

		long onlyToday = addAlarm(now, true, 0, today);
		long todayAndTomorrow = addAlarm(now, true, 0, today, tomorrow.get(Calendar.DAY_OF_WEEK));
		long interval = addAlarm(created, true, 10);
		// The last three rows must schedule nothing: a disabled alarm, a weekly alarm with no
		// days, and an alarm with interval -1.
		addAlarm(now, false, 0, today);
		addAlarm(now, true, 0);
		addAlarm(created, true, -1);
		AlarmManagerHelper.setAlarms(app);

		Map<Long, Long> at = new HashMap<Long, Long>();
		for (ScheduledAlarm a : alarms()) {
			// Each trigger time is keyed by the alarm id carried in the fired intent's ID extra.
			at.put(shadowOf(a.operation).getSavedIntent().getLongExtra(AlarmManagerHelper.ID, -1), a.getTriggerAtMs());
		}
		// Exactly the three expected alarms are scheduled.
		assertEquals(3, at.size());
		// this minute has begun: today's alarm is next week's
		assertEquals(weekOn.getTimeInMillis(), (long) at.get(onlyToday));
		// Today's minute has passed, so the alarm for today and tomorrow fires tomorrow.
		assertEquals(tomorrow.getTimeInMillis(), (long) at.get(todayAndTomorrow));
		assertEquals(every10.getTimeInMillis(), (long) at.get(interval));
	}
}
