/*
 * Stores body-measurement records in a local SQLite table and reads them back per user. An inner
 * SQLiteOpenHelper creates the table with one column per measurement and a matching text column
 * per assessment. The helper's onUpgrade drops and recreates that table, and both clear methods
 * call it directly to empty the table. Writes take ContentValues built by the entity, and reads
 * map each cursor row, column by column, back into a new entity. Each public method other than the
 * constructor is synchronized on the DAO and gets its database from the helper; the add, delete
 * and read methods close it before returning.
 */
package net.quabeno.bigcare.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.utils.LogUtil;

/**
 * The locks are per instance, so two DAO objects working on the same database file do not exclude
 * each other.
 */
public class BodyRecordDao {

    private static final String LOG_TAG = "RemindDao";
    /**
     * Used both as the table name and, in BodyRecordDBHelper, as the database file name.
     */
    private static final String BODY_TABLE = "BODY_TABLE";
    /**
     * Created once in the constructor and kept for the DAO's lifetime; each method asks it for a
     * database instead of holding one open.
     */
    private BodyRecordDBHelper mDBHelper;

    /**
     * Building the helper does not open or create the database file; that happens on the first
     * getWritableDatabase or getReadableDatabase call, which runs onCreate when the file is new.
     */
    public BodyRecordDao(Context context) {
        mDBHelper = new BodyRecordDBHelper(context);
    }
    /**
     * Empties the table through the helper's drop-and-recreate path; the version numbers passed
     * here are ignored by onUpgrade.
     */
    public synchronized void clearDataBase() {
        mDBHelper.onUpgrade(mDBHelper.getWritableDatabase(), 0, 1);
    }

    /**
     * Returns the row ID that SQLiteDatabase.insert gives, or -1 if the insert fails. No
     * uniqueness check is made, so the same record added twice gives two rows with different _id
     * values.
     */
    public synchronized long addBodyRecord(BodyRecordEntity bodyRecordEntity) {
        LogUtil.i(LOG_TAG, "addRemind");
        // The column names in these values come from the entity and must match the columns built
        // in createDB, or the insert fails and returns -1.
        ContentValues values = bodyRecordEntity.parseDBEntity();
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long rowID = db.insert(BODY_TABLE, null, values);
        // Closing here means every call reopens the database through the helper; the list version
        // below does this once per record.
        db.close();
        return rowID;
    }

    /**
     * Replaces the whole table with the given list. A null list changes nothing and returns false,
     * while an empty list leaves the table empty and returns true. Example: a list of three
     * entities clears the table and then makes three single inserts, and the result is true even
     * if one of those inserts returned -1.
     */
    public synchronized boolean addBodyRecord(List<BodyRecordEntity> bodyRecordEntityArrayList) {
        if (bodyRecordEntityArrayList != null) {
            // The clear and the inserts run under the object lock, so another thread's call
            // cannot run between them.
            clearDB();
            // The nested calls to clearDB and to the single addBodyRecord re-enter the lock this
            // thread already holds, which Java monitors allow, so they do not block.
            for (BodyRecordEntity bodyRecordEntity : bodyRecordEntityArrayList) {
                addBodyRecord(bodyRecordEntity);
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Same effect as clearDataBase.
     */
    public synchronized void clearDB() {
        mDBHelper.onUpgrade(mDBHelper.getWritableDatabase(), 0, 1);
    }
    /**
     * Removes every row whose recordId equals the argument and returns how many were removed. The
     * count is 0 when none match, or more than one if the same recordId was inserted several
     * times, since that column has no unique constraint.
     */
    public synchronized int deleteBodyRecord(int RecordId) {
        LogUtil.i(LOG_TAG, "deleteRemind");
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = db.delete(BODY_TABLE, "recordId=" + RecordId, null);
        db.close();
        LogUtil.i(LOG_TAG, "-------------deletefamily(" + RecordId + ")----------------");
        LogUtil.i(LOG_TAG, "--------count:" + count + "--------");
        return count;
    }

    /**
     * Reads all rows whose uid matches and builds one entity per row. Returns null, not an empty
     * list, when no row matches, so callers must check for null.
     */
    public synchronized ArrayList<BodyRecordEntity> getBody(String uId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // The uid column is declared LONG, which gives it numeric affinity in SQLite, so a string
        // argument such as "42" is converted and matches a stored 42.
        Cursor cursor = db.rawQuery("select * from " +BODY_TABLE +" where uid=?", new String[]{uId});
        ArrayList<BodyRecordEntity> records = null;
        LogUtil.i(LOG_TAG, "getReminds" + cursor);
        // moveToFirst returns false on an empty result, which skips the loop and leaves records
        // null; the do-while then visits each row once and ends when moveToNext returns false.
        if (cursor != null && cursor.moveToFirst()) {
            records = new ArrayList<BodyRecordEntity>();
            do {
                BodyRecordEntity r = new BodyRecordEntity();
                // Each name here must match a column created in createDB. getColumnIndex gives -1
                // for an unknown name, and reading that index fails.
                r.setPreipheralStatus(cursor.getInt(cursor.getColumnIndex("preipheralStatus")));
                r.setUId(cursor.getLong(cursor.getColumnIndex("uid")));
                r.setRecordId(cursor.getInt(cursor.getColumnIndex("recordId")));
                r.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                r.setWeightAssess(cursor.getString(cursor.getColumnIndex("weightAssess")));
                r.setBmi((cursor.getFloat(cursor.getColumnIndex("bmi"))));
                r.setBmiAssess(cursor.getString(cursor.getColumnIndex("bmiAssess")));
                r.setFat(cursor.getFloat(cursor.getColumnIndex("fat")));
                r.setFatAssess(cursor.getString(cursor.getColumnIndex("fatAssess")));
                r.setFatPercentage(cursor.getFloat(cursor.getColumnIndex("fatPercentage")));
                r.setFatPercentageAssess(cursor.getString(cursor.getColumnIndex("fatPercentageAssess")));
                r.setWater(cursor.getFloat(cursor.getColumnIndex("water")));
                r.setWaterAssess(cursor.getString(cursor.getColumnIndex("waterAssess")));
                r.setWaterPercentage(cursor.getFloat(cursor.getColumnIndex("waterPercentage")));
                r.setWaterPercentageAssess(cursor.getString(cursor.getColumnIndex("waterPercentageAssess")));
                r.setMuscle(cursor.getFloat(cursor.getColumnIndex("muscle")));
                r.setMuscleAssess(cursor.getString(cursor.getColumnIndex("muscleAssess")));
                r.setMusclePercentage(cursor.getFloat(cursor.getColumnIndex("musclePercentage")));
                r.setMusclePercentageAssess(cursor.getString(cursor.getColumnIndex("musclePercentageAssess")));
                r.setProtein(cursor.getFloat(cursor.getColumnIndex("protein")));
                r.setProteinAssess(cursor.getString(cursor.getColumnIndex("proteinAssess")));
                r.setMineral(cursor.getFloat(cursor.getColumnIndex("mineral")));
                r.setMineralAssess(cursor.getString(cursor.getColumnIndex("mineralAssess")));
                r.setBodyTypeAssess(cursor.getString(cursor.getColumnIndex("bodyTypeAssess")));
                r.setBone(cursor.getFloat(cursor.getColumnIndex("bone")));
                r.setBoneAssess(cursor.getString(cursor.getColumnIndex("boneAssess")));
                r.setFFM(cursor.getFloat(cursor.getColumnIndex("FFM")));
                r.setFFMAssess(cursor.getString(cursor.getColumnIndex("FFMAssess")));
                r.setVFA(cursor.getFloat(cursor.getColumnIndex("VFA")));
                r.setVFAAssess(cursor.getString(cursor.getColumnIndex("VFAAssess")));
                // BMR is declared INTEGER in createDB but read as a float; the cursor converts the
                // stored integer, so 1500 comes back as 1500.0.
                r.setBMR(cursor.getFloat(cursor.getColumnIndex("BMR")));
                r.setBMRAssess(cursor.getString(cursor.getColumnIndex("BMRAssess")));
                r.setBodyAge(cursor.getInt(cursor.getColumnIndex("bodyAge")));
                r.setBodyAgeAssess(cursor.getString(cursor.getColumnIndex("bodyAgeAssess")));

                // time is handed over as the stored text, with no parsing here.
                r.setTime(cursor.getString(cursor.getColumnIndex("time")));
                records.add(r);
            } while (cursor.moveToNext());

        }
        LogUtil.i(LOG_TAG, "reminds:" + records);
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return records;
    }
    /**
     * Uses the same row mapping as the one-argument getBody, but with SQLite's LIMIT offset, count
     * form: page is the number of matching rows to skip and size is the maximum returned. Example:
     * page 20 and size 10 skip 20 matching rows and return at most the next 10, so a caller
     * counting pages must pass page index times size. Returns null when the offset lies past the
     * last match.
     */
    public synchronized ArrayList<BodyRecordEntity> getBody(String uId,int page,int size) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // Only uId is bound as a parameter; the two ints are written into the SQL text. In SQLite
        // a negative size means no limit, and a negative offset acts as zero.
        Cursor cursor = db.rawQuery("select * from " +BODY_TABLE +" where uid = ? limit "+page+" , "+size , new String[]{uId});
        ArrayList<BodyRecordEntity> records = null;
        LogUtil.i(LOG_TAG, "getReminds" + cursor);
        if (cursor != null && cursor.moveToFirst()) {
            records = new ArrayList<BodyRecordEntity>();
            do {
                BodyRecordEntity r = new BodyRecordEntity();
                r.setPreipheralStatus(cursor.getInt(cursor.getColumnIndex("preipheralStatus")));
                r.setUId(cursor.getLong(cursor.getColumnIndex("uid")));
                r.setRecordId(cursor.getInt(cursor.getColumnIndex("recordId")));
                r.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                r.setWeightAssess(cursor.getString(cursor.getColumnIndex("weightAssess")));
                r.setBmi((cursor.getFloat(cursor.getColumnIndex("bmi"))));
                r.setBmiAssess(cursor.getString(cursor.getColumnIndex("bmiAssess")));
                r.setFat(cursor.getFloat(cursor.getColumnIndex("fat")));
                r.setFatAssess(cursor.getString(cursor.getColumnIndex("fatAssess")));
                r.setFatPercentage(cursor.getFloat(cursor.getColumnIndex("fatPercentage")));
                r.setFatPercentageAssess(cursor.getString(cursor.getColumnIndex("fatPercentageAssess")));
                r.setWater(cursor.getFloat(cursor.getColumnIndex("water")));
                r.setWaterAssess(cursor.getString(cursor.getColumnIndex("waterAssess")));
                r.setWaterPercentage(cursor.getFloat(cursor.getColumnIndex("waterPercentage")));
                r.setWaterPercentageAssess(cursor.getString(cursor.getColumnIndex("waterPercentageAssess")));
                r.setMuscle(cursor.getFloat(cursor.getColumnIndex("muscle")));
                r.setMuscleAssess(cursor.getString(cursor.getColumnIndex("muscleAssess")));
                r.setMusclePercentage(cursor.getFloat(cursor.getColumnIndex("musclePercentage")));
                r.setMusclePercentageAssess(cursor.getString(cursor.getColumnIndex("musclePercentageAssess")));
                r.setProtein(cursor.getFloat(cursor.getColumnIndex("protein")));
                r.setProteinAssess(cursor.getString(cursor.getColumnIndex("proteinAssess")));
                r.setMineral(cursor.getFloat(cursor.getColumnIndex("mineral")));
                r.setMineralAssess(cursor.getString(cursor.getColumnIndex("mineralAssess")));
                r.setBodyTypeAssess(cursor.getString(cursor.getColumnIndex("bodyTypeAssess")));
                r.setBone(cursor.getFloat(cursor.getColumnIndex("bone")));
                r.setBoneAssess(cursor.getString(cursor.getColumnIndex("boneAssess")));
                r.setFFM(cursor.getFloat(cursor.getColumnIndex("FFM")));
                r.setFFMAssess(cursor.getString(cursor.getColumnIndex("FFMAssess")));
                r.setVFA(cursor.getFloat(cursor.getColumnIndex("VFA")));
                r.setVFAAssess(cursor.getString(cursor.getColumnIndex("VFAAssess")));
                r.setBMR(cursor.getFloat(cursor.getColumnIndex("BMR")));
                r.setBMRAssess(cursor.getString(cursor.getColumnIndex("BMRAssess")));
                r.setBodyAge(cursor.getInt(cursor.getColumnIndex("bodyAge")));
                r.setBodyAgeAssess(cursor.getString(cursor.getColumnIndex("bodyAgeAssess")));

                r.setTime(cursor.getString(cursor.getColumnIndex("time")));
                records.add(r);
            } while (cursor.moveToNext());
        }
        LogUtil.i(LOG_TAG, "reminds:" + records);
        cursor.close();
        db.close();
        return records;
    }
    /**
     * Runs the same query and mapping as the three-argument getBody, with the same offset and
     * count meaning for page and size and the same null result when nothing matches.
     */
    public synchronized ArrayList<BodyRecordEntity> getBodyMore(String uId,int page,int size) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " +BODY_TABLE +" where uid = ? limit "+page+" , "+size , new String[]{uId});
        ArrayList<BodyRecordEntity> records = null;
        LogUtil.i(LOG_TAG, "getReminds" + cursor);
        if (cursor != null && cursor.moveToFirst()) {
            records = new ArrayList<BodyRecordEntity>();
            do {
                BodyRecordEntity r = new BodyRecordEntity();
                r.setPreipheralStatus(cursor.getInt(cursor.getColumnIndex("preipheralStatus")));
                r.setUId(cursor.getLong(cursor.getColumnIndex("uid")));
                r.setRecordId(cursor.getInt(cursor.getColumnIndex("recordId")));
                r.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                r.setWeightAssess(cursor.getString(cursor.getColumnIndex("weightAssess")));
                r.setBmi((cursor.getFloat(cursor.getColumnIndex("bmi"))));
                r.setBmiAssess(cursor.getString(cursor.getColumnIndex("bmiAssess")));
                r.setFat(cursor.getFloat(cursor.getColumnIndex("fat")));
                r.setFatAssess(cursor.getString(cursor.getColumnIndex("fatAssess")));
                r.setFatPercentage(cursor.getFloat(cursor.getColumnIndex("fatPercentage")));
                r.setFatPercentageAssess(cursor.getString(cursor.getColumnIndex("fatPercentageAssess")));
                r.setWater(cursor.getFloat(cursor.getColumnIndex("water")));
                r.setWaterAssess(cursor.getString(cursor.getColumnIndex("waterAssess")));
                r.setWaterPercentage(cursor.getFloat(cursor.getColumnIndex("waterPercentage")));
                r.setWaterPercentageAssess(cursor.getString(cursor.getColumnIndex("waterPercentageAssess")));
                r.setMuscle(cursor.getFloat(cursor.getColumnIndex("muscle")));
                r.setMuscleAssess(cursor.getString(cursor.getColumnIndex("muscleAssess")));
                r.setMusclePercentage(cursor.getFloat(cursor.getColumnIndex("musclePercentage")));
                r.setMusclePercentageAssess(cursor.getString(cursor.getColumnIndex("musclePercentageAssess")));
                r.setProtein(cursor.getFloat(cursor.getColumnIndex("protein")));
                r.setProteinAssess(cursor.getString(cursor.getColumnIndex("proteinAssess")));
                r.setMineral(cursor.getFloat(cursor.getColumnIndex("mineral")));
                r.setMineralAssess(cursor.getString(cursor.getColumnIndex("mineralAssess")));
                r.setBodyTypeAssess(cursor.getString(cursor.getColumnIndex("bodyTypeAssess")));
                r.setBone(cursor.getFloat(cursor.getColumnIndex("bone")));
                r.setBoneAssess(cursor.getString(cursor.getColumnIndex("boneAssess")));
                r.setFFM(cursor.getFloat(cursor.getColumnIndex("FFM")));
                r.setFFMAssess(cursor.getString(cursor.getColumnIndex("FFMAssess")));
                r.setVFA(cursor.getFloat(cursor.getColumnIndex("VFA")));
                r.setVFAAssess(cursor.getString(cursor.getColumnIndex("VFAAssess")));
                r.setBMR(cursor.getFloat(cursor.getColumnIndex("BMR")));
                r.setBMRAssess(cursor.getString(cursor.getColumnIndex("BMRAssess")));
                r.setBodyAge(cursor.getInt(cursor.getColumnIndex("bodyAge")));
                r.setBodyAgeAssess(cursor.getString(cursor.getColumnIndex("bodyAgeAssess")));

                r.setTime(cursor.getString(cursor.getColumnIndex("time")));
                records.add(r);
            } while (cursor.moveToNext());
        }
        LogUtil.i(LOG_TAG, "reminds:" + records);
        cursor.close();
        db.close();
        return records;
    }


    /**
     * A non-static inner class, so it can use the outer class's constants; it is created only by
     * the DAO constructor.
     */
    private class BodyRecordDBHelper extends SQLiteOpenHelper {

        public BodyRecordDBHelper(Context context) {
            // Version 1 is compared by the framework with the version stored in the file: it calls
            // onCreate for a new file, and onUpgrade only when the stored version is lower.
            super(context, BODY_TABLE,  null, 1);
            LogUtil.i(LOG_TAG, "onCreate");
        }

        /**
         * Runs once, for a new database file.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.i(LOG_TAG, "onCreate");
            createDB(db);
        }

        /**
         * Discards every stored row: the table is dropped, not altered, and recreated empty. "if
         * exists" keeps the drop from failing when the table is missing. Both version arguments
         * are ignored, which is why the clear methods can pass 0 and 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + BODY_TABLE);
            createDB(db);
        }

        /**
         * Defines one FLOAT or INTEGER column per measurement with a varchar(10) assessment column
         * beside each, plus an autoincrement _id as key. The column names here must match those
         * the entity puts in its ContentValues and those read in getBody. SQLite does not enforce
         * the varchar length, so longer assessment text is still stored.
         */
        private void createDB(SQLiteDatabase db) {
            db.execSQL(new StringBuilder()
                            .append("CREATE TABLE ")
                            .append(BODY_TABLE)
                            .append("(")
                            .append("[_id] INTEGER PRIMARY KEY autoincrement,")

                            .append("[preipheralStatus] INTEGER,")
                            .append("[uid] LONG,")
                            .append("[recordId] INTEGER,")
                            .append("[weight] FLOAT,")
                            .append("[weightAssess] varchar(10),")
                            .append("[bmi] FLOAT,")
                            .append("[bmiAssess] varchar(10),")
                            .append("[fat] FLOAT,")
                            .append("[fatAssess] varchar(10),")
                            .append("[fatPercentage] FLOAT,")
                            .append("[fatPercentageAssess] varchar(10),")
                            .append("[water] FLOAT,")
                            .append("[waterAssess] varchar(10),")
                            .append("[waterPercentage] FLOAT,")
                            .append("[waterPercentageAssess] varchar(10),")
                            .append("[muscle] FLOAT,")
                            .append("[muscleAssess] varchar(10),")
                            .append("[musclePercentage] FLOAT,")
                            .append("[musclePercentageAssess] varchar(10),")
                            .append("[protein] FLOAT,")
                            .append("[proteinAssess] varchar(10),")
                            .append("[mineral] FLOAT,")
                            .append("[mineralAssess] varchar(10),")
                            .append("[bodyTypeAssess] varchar(10),")
                            .append("[bone] FLOAT,")
                            .append("[boneAssess] varchar(10),")
                            .append("[FFM] FLOAT,")
                            .append("[FFMAssess] varchar(10),")
                            .append("[VFA] FLOAT,")
                            .append("[VFAAssess] varchar(10),")
                            .append("[BMR] INTEGER,")
                            .append("[BMRAssess] varchar(10),")
                            .append("[bodyAge] INTEGER,")
                            .append("[bodyAgeAssess] varchar(10),")
                            .append("[time] TEXT")
                            .append(");")
                            .toString()
            );
        }
    }

}
