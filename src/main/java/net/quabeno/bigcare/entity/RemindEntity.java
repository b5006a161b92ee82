/*
 * Holds one reminder as stored in the database and converts it two ways: into ContentValues for
 * insert or update, and into an AlarmModel for scheduling. The replay string drives the AlarmModel
 * conversion, choosing between a daily schedule, a fixed interval in days, or a comma-separated
 * list of weekdays. The activate flag uses 0 for on.
 */
package net.quabeno.bigcare.entity;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import net.quabeno.bigcare.alarm_page.AlarmModel;

/**
 * RemindEntity  提醒
 * 这个类对应的是数据库
 */

public class RemindEntity implements Serializable {

    private static final long serialVersionUID = 1028291509376150985L;
    /**
     * 当前Remind属性
     */
    private String name;        //提醒内容
    /**
     * Milliseconds since the epoch; the full value becomes the alarm's creation time, while only
     * its hour and minute set when the alarm rings.
     */
    private long time;          //提醒时间
    private int activate = 0;   //是否激活
    private String replay;      //提醒周期
    /**
     * Not written by parseToDBEntity, but parseAlarmModel copies it to the alarm, so it has to be
     * set from the stored row before that conversion.
     */
    private long id;


    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }

    public int getActivate() {
        return activate;
    }

    public String getReplay() {
        return replay;
    }
    public void setReplay(String replay) {
        this.replay = replay;
    }

    public void setActivate(int activate) {
        this.activate = activate;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }


    /**
     * 将remind数据转换成数据库字段
     */
    public ContentValues parseToDBEntity() {
        // The keys here are the reminder table's column names; id is left out.
        ContentValues values = new ContentValues();
        values.put("remind_type", name);
        values.put("remind_days", replay);
        values.put("remind_time", time);
        values.put("status", activate);
        return values;
    }

    /**
     * 将数据转换成闹钟设置属性
     */
    public AlarmModel parseAlarmModel() {
        AlarmModel alarmModel = new AlarmModel();

        alarmModel.setId(id);
        alarmModel.setName(name);
        //activate 为 0 表示开启
        alarmModel.setEnabled(activate == 0 ? true : false);

        alarmModel.setCreateTime(time);
        Date date = new Date(time);
        // Hour and minute are taken in the device's default time zone, so the same stored time can
        // yield a different clock time after a zone change.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        //设置时与分
        alarmModel.setTimeHour(calendar.get(Calendar.HOUR_OF_DAY));
        alarmModel.setTimeMinute(calendar.get(Calendar.MINUTE));

        // Only these exact strings are recognised; 每天 enables all seven day slots, 0 through 6. A
        // null replay matches no branch and leaves the repeat settings as a new AlarmModel has
        // them.
        if ("每天".equals(replay)) {
            //如果提醒的周期是每天
            for (int i = 0; i < 7; i++) {
                alarmModel.setRepeatingDay(i, true);
                alarmModel.setRepeatWeekly(true);
            }
        } else if ("10天".equals(replay)
                || "30天".equals(replay)
                || "60天".equals(replay)) {
            //间隔时间提醒
            alarmModel.setRepeatWeekly(false);

            // Stripping the unit leaves the number of days, e.g. 30天 gives 30.
            String interval = replay.replace("天", "");

            alarmModel.setInterval(Integer.parseInt(interval));
        } else if (replay != null) {
            //如果提醒不是每天
            alarmModel.setRepeatWeekly(true);

            // Each token is a single weekday character mapped to a slot, 日 as 0 up to 六 as 6; e.g.
            // 一,三,五 enables slots 1, 3 and 5. Tokens that match none are skipped.
            String[] days = replay.split(",");

            for (int i = 0; i < days.length; i++) {

                String d = days[i];

                if ("日".equals(d)) {
                    alarmModel.setRepeatingDay(0, true);
                } else if ("一".equals(d)) {
                    alarmModel.setRepeatingDay(1, true);
                } else if ("二".equals(d)) {
                    alarmModel.setRepeatingDay(2, true);
                } else if ("三".equals(d)) {
                    alarmModel.setRepeatingDay(3, true);
                } else if ("四".equals(d)) {
                    alarmModel.setRepeatingDay(4, true);
                } else if ("五".equals(d)) {
                    alarmModel.setRepeatingDay(5, true);
                } else if ("六".equals(d)) {
                    alarmModel.setRepeatingDay(6, true);
                }
            }
        }
        return alarmModel;
    }
}
