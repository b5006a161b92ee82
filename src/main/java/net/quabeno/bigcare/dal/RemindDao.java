package net.quabeno.bigcare.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.quabeno.bigcare.entity.RemindEntity;
import net.quabeno.bigcare.utils.LogUtil;

/**
 * Data access for health reminders, stored in one table whose name is also the database file
 * name. Its _id keeps in step with the alarm table of AlarmDBHelper.
 */
public class RemindDao {

	private static final String LOG_TAG = "RemindDao";
	private static final String REMIND_TABLE = "REMIND_TABLE";
	private RemindDBHelper mDBHelper;

	public RemindDao(Context context) {
		mDBHelper = new RemindDBHelper(context);
	}

	/**
	 * Inserts one reminder and returns the new row id, or -1 if SQLite rejects the insert.
	 */
	public synchronized long addRemind(RemindEntity remind) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		long rowID = db.insert(REMIND_TABLE, null, remind.parseToDBEntity());
		db.close();
		LogUtil.i(LOG_TAG, "addRemind->rowId:" + rowID);
		return rowID;
	}

	/**
	 * Updates the reminder with the entity's id and returns the number of rows changed.
	 */
	public synchronized int updateRemind(RemindEntity remind) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		int count = db.update(REMIND_TABLE, remind.parseToDBEntity(), "_id=?",
				new String[] { String.valueOf(remind.getId()) });
		db.close();
		LogUtil.i(LOG_TAG, "updateRemind(" + remind.getId() + ")->count:" + count);
		return count;
	}

	/**
	 * Deletes by id and returns the number of rows removed, 0 when none match.
	 */
	public synchronized int deleteRemind(long id) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		int count = db.delete(REMIND_TABLE, "_id=?", new String[] { String.valueOf(id) });
		db.close();
		LogUtil.i(LOG_TAG, "deleteRemind(" + id + ")->count:" + count);
		return count;
	}

	/**
	 * Returns every reminder in id order, or null rather than an empty list when there are none.
	 */
	public synchronized List<RemindEntity> getReminds() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + REMIND_TABLE + " order by _id", null);
		ArrayList<RemindEntity> reminds = null;
		if (cursor != null && cursor.moveToFirst()) {
			reminds = new ArrayList<RemindEntity>();
			do {
				RemindEntity r = new RemindEntity();
				r.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				r.setName(cursor.getString(cursor.getColumnIndex("remind_type")));
				r.setReplay(cursor.getString(cursor.getColumnIndex("remind_days")));
				r.setTime(cursor.getLong(cursor.getColumnIndex("remind_time")));
				r.setActivate(cursor.getInt(cursor.getColumnIndex("status")));
				reminds.add(r);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		LogUtil.i(LOG_TAG, "getReminds:" + reminds);
		return reminds;
	}

	private void createDB(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ REMIND_TABLE
				+ "("
				+ "[_id] integer PRIMARY KEY autoincrement,"
				+ "[remind_type] varchar(100),"
				+ "[remind_days] varchar(50),"
				+ "[remind_time] long NOT NULL,"
				+ "[status] integer NOT NULL DEFAULT 0"
				+ ");");
	}

	/**
	 * Opens the database file named REMIND_TABLE at version 1.
	 */
	private class RemindDBHelper extends SQLiteOpenHelper {
		public RemindDBHelper(Context context) {
			super(context, REMIND_TABLE, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + REMIND_TABLE);
			createDB(db);
		}
	}
}
