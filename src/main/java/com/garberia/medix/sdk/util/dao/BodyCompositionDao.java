/*
 * Reads and writes body-measurement rows in the shared sync table. Rows map to BodyComposition for
 * display queries and to BodyDB for sync. Every write goes through toValues, which stamps
 * Timestamp with the current time so findAllByTime returns the row. updateOrInsert updates by
 * BodyID and inserts when nothing matched. Most reads use the helper's query methods, while
 * inserts, updates and the daily average run SQL on MedixDbHelper.getDatabase(). Each mapper
 * closes its cursor, so callers get plain lists.
 */
package com.garberia.medix.sdk.util.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.BodyDB;
import com.garberia.medix.sdk.util.DateFormatter;
import com.garberia.medix.sdk.util.database.DbConstants;
import com.garberia.medix.sdk.util.database.MedixDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * BodyCompositionIfc over MedixDbHelper's Medix_Pub_Sync_Body table.
 */
public class BodyCompositionDao implements BodyCompositionIfc {
	private static final String TABLE = DbConstants.pubSyncBodyTable;
	/**
	 * Shared helper from getInstance; it serves the query, count and delete shortcuts.
	 */
	private final MedixDbHelper dbHelper;

	public BodyCompositionDao(Context context) {
		dbHelper = MedixDbHelper.getInstance(context, DbConstants.dbName);
	}

	private SQLiteDatabase db() {
		return MedixDbHelper.getDatabase();
	}

	/** The row's values; Timestamp is now, so the next sync sends it. */
	private ContentValues toValues(BodyDB body) {
		ContentValues values = new ContentValues();
		values.put("BodyID", body.getBodyID());
		values.put("Resistance", body.getResistance());
		values.put("Weight", body.getWeight());
		values.put("Height", body.getHeight());
		values.put("Age", body.getAge());
		values.put("Gender", body.getGender());
		values.put("Waistline", body.getWaistline());
		values.put("Hipline", body.getHipline());
		values.put("RecordDate", body.getRecordDate());
		values.put("CreatedDate", body.getCreatedDate());
		values.put("UpdatedDate", body.getUpdatedDate());
		values.put("IsDeleted", body.getIsDeleted());
		values.put("Timestamp", DateFormatter.formatDate(null));
		return values;
	}

	private static String text(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		// A missing column gives null instead of failing, so one mapper also serves queries that
		// select few columns, such as the daily average.
		return i < 0 ? null : c.getString(i);
	}

	private static double number(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		// A missing column and SQL NULL both read as 0.
		return i < 0 || c.isNull(i) ? 0 : c.getDouble(i);
	}

	/**
	 * Reads the cursor from its current position to the end and then closes it, so the cursor
	 * cannot be reused.
	 */
	private static List<BodyComposition> toCompositions(Cursor c) {
		List<BodyComposition> list = new ArrayList<BodyComposition>();
		while (c.moveToNext()) {
			BodyComposition body = new BodyComposition();
			body.setBodyCompositionID(text(c, "BodyID"));
			body.setFamilyID((int) number(c, "FamilyID"));
			body.setResistance(text(c, "Resistance"));
			body.setWeight((float) number(c, "Weight"));
			body.setRecordDate(text(c, "RecordDate"));
			body.setCreatedDate(text(c, "CreatedDate"));
			body.setUpdatedDate(text(c, "UpdatedDate"));
			body.setIsDeleted((int) number(c, "IsDeleted"));
			body.setTimestamp(text(c, "Timestamp"));
			list.add(body);
		}
		c.close();
		return list;
	}

	/**
	 * Same walk as toCompositions, but keeps the profile columns (height, age, gender, waist, hip)
	 * that sync needs.
	 */
	private static List<BodyDB> toBodyDBs(Cursor c) {
		List<BodyDB> list = new ArrayList<BodyDB>();
		while (c.moveToNext()) {
			BodyDB body = new BodyDB();
			body.setBodyID(text(c, "BodyID"));
			body.setResistance(text(c, "Resistance"));
			body.setWeight((float) number(c, "Weight"));
			body.setHeight((int) number(c, "Height"));
			body.setAge((int) number(c, "Age"));
			body.setGender((int) number(c, "Gender"));
			body.setWaistline((int) number(c, "Waistline"));
			body.setHipline((int) number(c, "Hipline"));
			body.setRecordDate(text(c, "RecordDate"));
			body.setCreatedDate(text(c, "CreatedDate"));
			body.setUpdatedDate(text(c, "UpdatedDate"));
			body.setIsDeleted((int) number(c, "IsDeleted"));
			body.setTimestamp(text(c, "Timestamp"));
			list.add(body);
		}
		c.close();
		return list;
	}

	private static BodyComposition first(Cursor c) {
		List<BodyComposition> list = toCompositions(c);
		// Only the first row counts; an empty result gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	public void insert(BodyDB bodyDB) {
		// The new _id is one past the current maximum, or 1 on an empty table: with ids 1, 2 and 5
		// the row gets 6.
		Cursor c = db().rawQuery("select ifnull(max(_id), 0) + 1 from " + TABLE, null);
		// An aggregate without GROUP BY always returns one row, so moveToFirst succeeds.
		c.moveToFirst();
		ContentValues values = toValues(bodyDB);
		values.put("_id", c.getInt(0));
		c.close();
		db().insert(TABLE, null, values);
	}

	/**
	 * Each item is cast to BodyDB, so any other element type throws ClassCastException. A BodyID
	 * that matches no row updates 0 rows and is inserted instead; a BodyID that matches several
	 * rows updates all of them.
	 */
	public void updateOrInsert(List bodyDBList) {
		for (Object item : bodyDBList) {
			BodyDB body = (BodyDB) item;
			if (db().update(TABLE, toValues(body), "BodyID=?", new String[] { body.getBodyID() }) == 0) {
				insert(body);
			}
		}
	}

	public BodyComposition findBodyByID(String bodyID) {
		return first(dbHelper.queryByStringField(TABLE, "BodyID", bodyID));
	}

	public BodyComposition findBodyByMaxId(int familyID) {
		return first(dbHelper.queryLatestActive(TABLE, "FamilyID", familyID));
	}

	public List<BodyComposition> findAll() {
		return toCompositions(dbHelper.queryTable(TABLE));
	}

	public void deleteByFamilyID(int FamilyID) {
		dbHelper.deleteByColumn(TABLE, "FamilyID", FamilyID);
	}

	public void deleteByBodyID(String BodyID) {
		db().delete(TABLE, "BodyID=?", new String[] { BodyID });
	}

	public void deleteTable() {
		dbHelper.deleteTable(TABLE);
	}

	public int getCountByFamilyID(int familyID) {
		// Reads column 0 of the helper's first row, so the helper's cursor must contain at least
		// one row.
		Cursor c = dbHelper.countActive(TABLE, "FamilyID", familyID);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	public List<BodyComposition> findByStartToEndDate(int familyID, String startDate, String endDate) {
		return toCompositions(dbHelper.queryByDateRange(TABLE, "FamilyID", familyID, startDate, endDate));
	}

	public List<BodyComposition> findByStartToEndData(int familyID, int start, int end) {
		// Passes start and the difference end - start to the helper: start 10 and end 30 give 10
		// and 20.
		return toCompositions(dbHelper.queryPage(TABLE, "FamilyID", familyID, start, end - start));
	}

	public List<BodyComposition> findAllByFamilyID(int familyID) {
		return toCompositions(dbHelper.queryActiveByColumn(TABLE, "FamilyID", familyID));
	}

	/** The member's rows whose IsDeleted equals flag. */
	public List<BodyComposition> findAllByFamilyID(int familyID, int flag) {
		// Columns and values pair by position, so the two arrays must keep the same length and
		// order.
		return toCompositions(dbHelper.queryWhereEquals(TABLE, new String[] { "FamilyID", "IsDeleted" },
				new int[] { familyID, flag }));
	}

	public List<BodyDB> findAllBodyDB() {
		return toBodyDBs(dbHelper.queryTable(TABLE));
	}

	public List<BodyDB> findAllBodyDBByFamilyId(int familyID) {
		return toBodyDBs(dbHelper.queryByColumn(TABLE, "FamilyID", familyID));
	}

	/** The member's average weight per day after recordDate. */
	public List<BodyComposition> findAvgAllByRecordDate(int familyID, String recordDate) {
		// date(RecordDate) drops the time, so each day's weighings average to one row; 70.0 and
		// 71.0 on one day give 70.5. '-0 day' leaves recordDate's day unchanged in yyyy-MM-dd
		// form. The strict > compares text, so same-day rows that carry a time still match. Only
		// FamilyID, RecordDate and Weight are filled; the other fields read as null or 0.
		return toCompositions(db().rawQuery("select FamilyID, date(RecordDate) as RecordDate, avg(Weight) as Weight from "
				+ TABLE + " where FamilyID = ? and IsDeleted = 0 and RecordDate > date(?,'-0 day')"
				+ " group by date(RecordDate) order by RecordDate",
				new String[] { String.valueOf(familyID), recordDate }));
	}

	/** Rows changed (Timestamp) after recordDate. */
	public List<BodyDB> findAllByTime(String recordDate) {
		return toBodyDBs(dbHelper.queryTimestampAfter(TABLE, recordDate));
	}
}
