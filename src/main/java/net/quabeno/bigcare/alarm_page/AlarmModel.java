/*
 * Holds one alarm's settings as read from or written to the alarm table. repeatingDays always has
 * seven slots, so a day index outside 0..6 throws ArrayIndexOutOfBoundsException. createTime is in
 * milliseconds, because the scheduler passes it to setTimeInMillis to start the interval count.
 */
package net.quabeno.bigcare.alarm_page;

/**
 * 闹钟属性：一行 alarm 表。repeatingDays 下标 0 为星期日，6 为星期六。
 * repeatWeekly 为 true 时按星期重复，否则从 createTime 起每 interval 天一次。
 */
public class AlarmModel {

	private long id;
	private String name;
	private boolean enabled;
	private long createTime;
	private int timeHour;
	private int timeMinute;
	/**
	 * A new model starts with no day selected.
	 */
	private boolean[] repeatingDays = new boolean[7];
	private boolean repeatWeekly;
	/**
	 * Days between alarms; 0 or less leaves a non-weekly alarm unscheduled.
	 */
	private int interval;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getTimeHour() {
		return timeHour;
	}

	public void setTimeHour(int timeHour) {
		this.timeHour = timeHour;
	}

	public int getTimeMinute() {
		return timeMinute;
	}

	public void setTimeMinute(int timeMinute) {
		this.timeMinute = timeMinute;
	}

	public boolean getRepeatingDay(int dayOfWeek) {
		return repeatingDays[dayOfWeek];
	}

	public void setRepeatingDay(int dayOfWeek, boolean value) {
		repeatingDays[dayOfWeek] = value;
	}

	public boolean isRepeatWeekly() {
		return repeatWeekly;
	}

	public void setRepeatWeekly(boolean repeatWeekly) {
		this.repeatWeekly = repeatWeekly;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
}
