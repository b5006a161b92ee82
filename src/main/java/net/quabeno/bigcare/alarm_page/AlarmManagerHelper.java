/*
 * Schedules one wake-up per enabled alarm through the system AlarmManager; each wake-up opens
 * AlarmScreen with the alarm's id, name and time as extras. The alarm id serves as the
 * PendingIntent request code. Setting an alarm again therefore replaces its earlier trigger, and
 * cancelAlarms can rebuild the same intent to cancel it. nextAlarmTime returns the next selected
 * weekday, or the next step of the interval counted from the creation time.
 */
package net.quabeno.bigcare.alarm_page;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.List;

import net.quabeno.bigcare.utils.LogUtil;

/**
 * 用 AlarmManager 设置和取消所有闹钟；到时打开 AlarmScreen。
 */
public class AlarmManagerHelper {

	private static final String LOG_TAG = "AlarmManagerHelper";

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TIME_HOUR = "timeHour";
	public static final String TIME_MINUTE = "timeMinute";

	/**
	 * 为每个开启的闹钟设置下一次提醒时间
	 */
	public static void setAlarms(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		List<AlarmModel> alarms = new AlarmDBHelper(context).getAlarms();
		for (AlarmModel alarm : alarms) {
			if (!alarm.isEnabled()) {
				continue;
			}
			long next = nextAlarmTime(alarm);
			LogUtil.i(LOG_TAG, "setAlarms->id:" + alarm.getId() + " next:" + next);
			// -1 means no day is selected or the interval is not positive; such an alarm stays
			// unscheduled.
			if (next < 0) {
				continue;
			}
			PendingIntent pi = createPendingIntent(context, alarm);
			// From KitKat on, set may be delivered late in a batch, so setExact keeps the trigger
			// on time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, next, pi);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, next, pi);
			}
		}
	}

	/**
	 * 取消所有闹钟
	 */
	public static void cancelAlarms(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		List<AlarmModel> alarms = new AlarmDBHelper(context).getAlarms();
		for (AlarmModel alarm : alarms) {
			PendingIntent pi = createPendingIntent(context, alarm);
			am.cancel(pi);
			pi.cancel();
		}
	}

	/**
	 * 下一次提醒的时间（毫秒），没有可用的重复设置时返回 -1
	 */
	private static long nextAlarmTime(AlarmModel alarm) {
		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		if (!alarm.isRepeatWeekly()) {
			if (alarm.getInterval() <= 0) {
				return -1;
			}
			// 从创建那天的提醒时间起，每 interval 天一次
			calendar.setTimeInMillis(alarm.getCreateTime());
		}
		calendar.set(Calendar.HOUR_OF_DAY, alarm.getTimeHour());
		calendar.set(Calendar.MINUTE, alarm.getTimeMinute());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (alarm.isRepeatWeekly()) {
			// 今天到下周的今天，找第一个选中的星期（下标 0 为星期日）
			for (int i = 0; i < 8; i++) {
				// DAY_OF_WEEK runs 1..7 from Sunday, so Wednesday maps to 4 - 1 = 3. The eighth
				// try lets today's weekday match again a week later once today's time has passed.
				if (calendar.after(now)
						&& alarm.getRepeatingDay(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY)) {
					return calendar.getTimeInMillis();
				}
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			return -1;
		}
		// Steps forward from the creation day's alarm time. With interval 3, an alarm created two
		// days ago at 08:00 fires tomorrow at 08:00. The interval is positive here, so the loop
		// ends.
		while (!calendar.after(now)) {
			calendar.add(Calendar.DAY_OF_MONTH, alarm.getInterval());
		}
		return calendar.getTimeInMillis();
	}

	private static PendingIntent createPendingIntent(Context context, AlarmModel alarm) {
		Intent intent = new Intent(context, AlarmScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ID, alarm.getId());
		intent.putExtra(NAME, alarm.getName());
		intent.putExtra(TIME_HOUR, alarm.getTimeHour());
		intent.putExtra(TIME_MINUTE, alarm.getTimeMinute());
		return PendingIntent.getActivity(context, (int) alarm.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
