/*
 * Keeps a local copy of family members in a SQLite table, one row per member profile, with dates
 * read back from long values. addFamiles replaces the whole table with a given list, and addFamily
 * inserts one member unless a row with the same name exists. Update and delete find rows by
 * MemberID. The table is built by createDB, which the inner helper calls when the file is first
 * created and after each drop in onUpgrade; clearDatabase calls onUpgrade directly to empty the
 * table.
 */
package net.quabeno.bigcare.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.LogUtil;

public class FamilyDao {

    private static final String LOG_TAG = "FamilyDao";
    private static final String FAMILY_TABLE = "FAMILY_TABLE";
    private FamilyDBHelper mDBHelper;

    public FamilyDao(Context context) {
        mDBHelper = new FamilyDBHelper(context);
    }

    /**
     * Empties the table through the helper's drop-and-recreate path and always returns true; a
     * failing SQL statement throws instead of returning false.
     */
    public synchronized boolean clearDatabase(){
        mDBHelper.onUpgrade(mDBHelper.getReadableDatabase(), 0, 1);
        return true;
    }


    /**
     * Replaces the table with the list and returns true, or changes nothing and returns false for
     * null. Because the table is empty after the clear, the name check in addFamily only rejects
     * repeats inside the list. For two entries both named Ann, the first is inserted and the
     * second gets -2 and is dropped, yet the method still returns true.
     */
    public synchronized boolean addFamiles(List<YESFamily> familyList) {
        if (familyList != null) {
            clearDatabase();
            for (YESFamily family : familyList) {
                addFamily(family);
            }
            return true;
        } else {
            return false;
        }
    }

    //插入单个family成员
    public synchronized long addFamily(YESFamily family) {
        ContentValues values = family.parseContentValues();
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long rowID;
        //若数据库中存在该name记录 则不能添加
        if (exists(family, db)) {
            db.close();
            // -2 marks a name clash and keeps it apart from the -1 that insert returns on failure,
            // such as a repeated MemberID rejected by the UNIQUE constraint in createDB.
            return -2;
        } else {
            rowID = db.insert(FAMILY_TABLE, null, values);
            db.close();
            LogUtil.i(LOG_TAG, "--------------rowId:" + rowID + "---------------");
            LogUtil.i(LOG_TAG, "addFamily(Family family)");
            return rowID;
        }
    }

    private boolean exists(YESFamily family, SQLiteDatabase db) {
        // Runs on the caller's open database, so the check and the insert share one connection.
        // Name is compared exactly, so a difference in letter case counts as a new name.
        Cursor cursor = db.rawQuery("select * from " + FAMILY_TABLE + " where Name=?", new String[]{family.getName()});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) return true;
        return false;
    }


    /**
     * Returns 0 or 1, since MemberID is unique in the table.
     */
    public synchronized int deleteFamily(int MemberID) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = db.delete(FAMILY_TABLE, "MemberID=" + MemberID, null);
        db.close();
        LogUtil.i(LOG_TAG, "-------------deletefamily(" + MemberID + ")----------------");
        LogUtil.i(LOG_TAG, "--------count:" + count + "--------");
        return count;
    }

    //更新family成员
    public synchronized int updatefamily(YESFamily family) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = family.parseContentValues();
        // The row is chosen by the entity's MemberID, and its columns are overwritten with the
        // entity's values; 0 means no row has that MemberID.
        int count = db.update(FAMILY_TABLE, values, "MemberID=" + family.getMemberID(), null);
        db.close();
        LogUtil.i(LOG_TAG, "----------------updatefamily(family family)---------------");
        LogUtil.i(LOG_TAG, family.toString());
        LogUtil.i(LOG_TAG, "count:" + count);
        LogUtil.i(LOG_TAG, "MemberID:" + family.getFamilyID());
        return count;
    }

    //读出familyList内容
    public synchronized List<YESFamily> getFamilies() {
        // Returns null, not an empty list, when the table has no rows.
        LogUtil.i(LOG_TAG, "getfamilys()");
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + FAMILY_TABLE, null);
        ArrayList<YESFamily> familyArrayList = null;
        YESFamily family;
        if (cursor != null && cursor.moveToFirst()) {
            familyArrayList = new ArrayList<YESFamily>();
            do {
                family = new YESFamily();
                // Birthday, CreatedDate and UpdatedDate are stored as long values and turned into
                // Date as milliseconds since the epoch.
                family.setBirthday(new Date(cursor.getLong(cursor.getColumnIndex("Birthday"))));
                family.setCreatedData(new Date(cursor.getLong(cursor.getColumnIndex("CreatedDate"))));
                family.setFamilyID(cursor.getInt(cursor.getColumnIndex("FamilyID")));
                family.setMemberID(cursor.getInt(cursor.getColumnIndex("MemberID")));
                family.setGender(cursor.getString(cursor.getColumnIndex("Gender")));
                family.setHeadPicUri(cursor.getString(cursor.getColumnIndex("Avatar")));
                family.setHeight(cursor.getFloat(cursor.getColumnIndex("Height")));
                family.setHips(cursor.getFloat(cursor.getColumnIndex("Hipline")));
                family.setName(cursor.getString(cursor.getColumnIndex("Name")));
                family.setUpdatedDate(new Date(cursor.getLong(cursor.getColumnIndex("UpdatedDate"))));
                family.setWaist(cursor.getFloat(cursor.getColumnIndex("Waistline")));
                family.setWeight(cursor.getFloat(cursor.getColumnIndex("Weight")));
                familyArrayList.add(family);
            } while (cursor.moveToNext());
            LogUtil.i(LOG_TAG, "getfamilys():" + familyArrayList.toString());
        }
        cursor.close();
        db.close();
        return familyArrayList;
    }

    private void createDB(SQLiteDatabase db) {

        // NOT NULL columns without a default make addFamily return -1 when the entity's values
        // lack them or hold null.
        db.execSQL("CREATE TABLE "
                        + FAMILY_TABLE
                        + "("
                        + "[_id] integer PRIMARY KEY autoincrement,"
                        + "[FamilyID] integer NOT NULL,"
                        + "[MemberID] integer NOT NULL,"
                        + "[Name] varchar(100) NOT NULL,"
                        + "[Gender] varchar(2) NOT NULL,"
                        + "[Birthday] long NOT NULL,"
                        + "[Weight] float NOT NULL,"
                        + "[Height] float NOT NULL,"
                        + "[Waistline] float NOT NULL DEFAULT 0,"
                        + "[Hipline] float NOT NULL DEFAULT 0,"
                        + "[Avatar] varchar(50),"
                        + "[CreatedDate] long NOT NULL,"
                        + "[UpdatedDate] long NOT NULL,"
                        + "UNIQUE (MemberID)"
                        + ");"
        );
    }


    private class FamilyDBHelper extends SQLiteOpenHelper {
        public FamilyDBHelper(Context context) {
            super(context, FAMILY_TABLE, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDB(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops all members; the version arguments are ignored.
            db.execSQL("drop table if exists " + FAMILY_TABLE);
            createDB(db);
        }
    }
}
