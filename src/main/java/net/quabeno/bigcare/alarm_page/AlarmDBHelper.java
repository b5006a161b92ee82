/*
 * Stores reminder alarms in their own SQLite file, one row per alarm. Every method opens the
 * database, runs one statement and closes it. The methods are synchronized, so calls on one helper
 * instance from several threads do not overlap. populateContent packs the repeat days into an
 * integer bitmask and getAlarms unpacks it, so both must use the same bit order. An upgrade drops
 * and recreates the table, which loses the stored alarms.
 */
package net.quabeno.bigcare.alarm_page;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.quabeno.bigcare.utils.LogUtil;

/**
 * 闹钟数据库帮助类。alarm 表的 _id 与 RemindDao 的提醒表同步自增，
 * 所以两张表用同一个提醒 id 删除和更新。
 */
public class AlarmDBHelper extends SQLiteOpenHelper {

	private static final String LOG_TAG = "AlarmDBHelper";
	private static final String DATABASE_NAME = "alarm.db";
	private static final int DATABASE_VERSION = 1;
	private static final String ALARM_TABLE = "alarm";

	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_ENABLED = "enabled";
	private static final String COLUMN_CREATE_TIME = "create_time";
	private static final String COLUMN_HOUR = "hour";
	private static final String COLUMN_MINUTE = "minute";
	private static final String COLUMN_REPEAT_DAYS = "repeat_days";
	private static final String COLUMN_REPEAT_WEEKLY = "repeat_weekly";
	private static final String COLUMN_INTERVAL = "interval_days";

	public AlarmDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except name is NOT NULL, so populateContent must fill all of them; enabled
		// and repeat_weekly hold 0 or 1.
		db.execSQL("CREATE TABLE " + ALARM_TABLE + " ("
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME + " TEXT,"
				+ COLUMN_ENABLED + " INTEGER NOT NULL,"
				+ COLUMN_CREATE_TIME + " INTEGER NOT NULL,"
				+ COLUMN_HOUR + " INTEGER NOT NULL,"
				+ COLUMN_MINUTE + " INTEGER NOT NULL,"
				+ COLUMN_REPEAT_DAYS + " INTEGER NOT NULL,"
				+ COLUMN_REPEAT_WEEKLY + " INTEGER NOT NULL,"
				+ COLUMN_INTERVAL + " INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ALARM_TABLE);
		onCreate(db);
	}

	private ContentValues populateContent(AlarmModel model) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, model.getName());
		values.put(COLUMN_ENABLED, model.isEnabled() ? 1 : 0);
		values.put(COLUMN_CREATE_TIME, model.getCreateTime());
		values.put(COLUMN_HOUR, model.getTimeHour());
		values.put(COLUMN_MINUTE, model.getTimeMinute());
		// 星期 i 对应第 i 位
		int days = 0;
		// With indices 0 and 3 selected the mask is 1 + 8 = 9; the value always stays within
		// 0..127.
		for (int i = 0; i < 7; i++) {
			if (model.getRepeatingDay(i)) {
				days |= 1 << i;
			}
		}
		values.put(COLUMN_REPEAT_DAYS, days);
		values.put(COLUMN_REPEAT_WEEKLY, model.isRepeatWeekly() ? 1 : 0);
		values.put(COLUMN_INTERVAL, model.getInterval());
		return values;
	}

	/**
	 * 添加闹钟，返回新行 id，失败返回 -1
	 */
	public synchronized long createAlarm(AlarmModel model) {
		SQLiteDatabase db = getWritableDatabase();
		long rowID = db.insert(ALARM_TABLE, null, populateContent(model));
		// The database is closed after each call, so no open handle outlives the synchronized
		// method.
		db.close();
		LogUtil.i(LOG_TAG, "createAlarm->rowId:" + rowID);
		return rowID;
	}

	/**
	 * 按 model 的 id 更新闹钟，返回更新的行数
	 */
	public synchronized int updateAlarm(AlarmModel model) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches on _id only; a model whose id was never set (0) changes no rows, because
		// AUTOINCREMENT ids start at 1.
		int count = db.update(ALARM_TABLE, populateContent(model), COLUMN_ID + "=?",
				new String[] { String.valueOf(model.getId()) });
		db.close();
		LogUtil.i(LOG_TAG, "updateAlarm(" + model.getId() + ")->count:" + count);
		return count;
	}

	/**
	 * 删除闹钟，返回删除的行数
	 */
	public synchronized int deleteAlarm(long id) {
		SQLiteDatabase db = getWritableDatabase();
		int count = db.delete(ALARM_TABLE, COLUMN_ID + "=?",
				new String[] { String.valueOf(id) });
		db.close();
		LogUtil.i(LOG_TAG, "deleteAlarm(" + id + ")->count:" + count);
		return count;
	}

	/**
	 * 读出全部闹钟，没有时返回空列表
	 */
	public synchronized List<AlarmModel> getAlarms() {
		List<AlarmModel> alarms = new ArrayList<AlarmModel>();
		SQLiteDatabase db = getReadableDatabase();
		// AUTOINCREMENT ids only grow, so ordering by _id returns the alarms in creation order.
		Cursor cursor = db.rawQuery("select * from " + ALARM_TABLE + " order by " + COLUMN_ID, null);
		while (cursor.moveToNext()) {
			AlarmModel model = new AlarmModel();
			model.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
			model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
			model.setEnabled(cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)) != 0);
			model.setCreateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
			model.setTimeHour(cursor.getInt(cursor.getColumnIndex(COLUMN_HOUR)));
			model.setTimeMinute(cursor.getInt(cursor.getColumnIndex(COLUMN_MINUTE)));
			// Inverse of populateContent: 9 turns on indices 0 and 3 and clears the other five.
			int days = cursor.getInt(cursor.getColumnIndex(COLUMN_REPEAT_DAYS));
			for (int i = 0; i < 7; i++) {
				model.setRepeatingDay(i, (days & (1 << i)) != 0);
			}
			model.setRepeatWeekly(cursor.getInt(cursor.getColumnIndex(COLUMN_REPEAT_WEEKLY)) != 0);
			model.setInterval(cursor.getInt(cursor.getColumnIndex(COLUMN_INTERVAL)));
			alarms.add(model);
		}
		cursor.close();
		db.close();
		return alarms;
	}
}
