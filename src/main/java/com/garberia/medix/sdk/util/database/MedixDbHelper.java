/*
 * Wraps one SQLite database for the SDK through a process-wide singleton. Building it opens the
 * named file and creates a family-member table and a synced-body table if they are absent. Every
 * query and write then goes through the static database field rather than getReadableDatabase, so
 * getInstance or setDatabase must run before any other method. Query methods build SQL from
 * caller-given table and column names plus integer or bound values, and return raw Cursors that
 * the caller must close. Date windows compare RecordDate against SQLite date() expressions built
 * from DateFormatter's current date or from caller strings.
 */
package com.garberia.medix.sdk.util.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garberia.medix.sdk.entity.BodyDB;
import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class MedixDbHelper extends SQLiteOpenHelper{
    /**
     * The first dbName passed to getInstance decides the file. Later calls return this same object
     * and ignore their dbName for as long as the field is set.
     */
    private static MedixDbHelper instance;
    /**
     * This handle is shared by all methods. createDatabase sets it when the singleton is built,
     * and setDatabase can replace it.
     */
    private static SQLiteDatabase database;

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The app's version code becomes the helper's schema version. Building the helper also opens
     * the file and creates the tables, as a side effect.
     */
    public static MedixDbHelper getInstance(Context context, String dbName) {
        if (instance == null) {
            instance = new MedixDbHelper(context, AppInfo.getVersionCode(context),
                    dbName);
        }
        return instance;
    }

    /**
     * Every later query and write goes to whatever database is set here, whatever file getInstance
     * opened.
     */
    public static void setDatabase(SQLiteDatabase database_) {
        database = database_;
    }

    /**
     * 打開數據庫並在表不存在時建表
     */
    private static void createDatabase(MedixDbHelper dbHelper, Context context,
                                       String dbName) {
        // The file is opened through Context instead of the helper's getWritableDatabase, so the
        // tables come from the statements below and not from onCreate or onUpgrade.
        database = context.openOrCreateDatabase(dbName, SQLiteDatabase.OPEN_READWRITE,
                null);

        // "if not exists" lets this run each time the helper is built without failing. A table
        // that already exists keeps its old columns, because no ALTER is issued.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE if not exists ").append("Medix_Member_Family")
                .append(" (").append("_id  integer").append(",").append("FamilyID integer").append(",")
                .append("MemberID integer").append(",").append("Name varchar(50)").append(",")
                .append("Gender bit").append(",").append("Birthday datetime").append(",")
                .append("Weight decimal(10,1)").append(",").append("Height integer").append(",").append("Waistline integer")
                .append(",").append("Hipline integer").append(",").append("Avatar varchar(50)").append(",")
                .append("CreatedDate datetime").append(",").append("UpdatedDate datetime").append(")");
        database.execSQL(sb.toString());

        sb = new StringBuffer();
        // Body rows hold BodyID as text, which syncBodies matches on. The IsDeleted flag and the
        // Timestamp column serve the active-row and since-timestamp queries.
        sb.append("CREATE TABLE if not exists ").append("Medix_Pub_Sync_Body").append(" (")
                .append("_id integer").append(",").append("BodyID varchar(50)").append(",").append("FamilyID integer")
                .append(",").append("Resistance varchar(50)").append(",").append("Weight float").append(",")
                .append("Height integer").append(",").append("Age integer").append(",").append("Gender integer").append
                (",")
                .append("Waistline integer").append(",").append("Hipline integer").append(",").append("RecordDate datetime")
                .append(",").append("CreatedDate datetime").append(",").append("UpdatedDate datetime").append(",")
                .append("IsDeleted bit").append(",").append("Timestamp datetime ").append(")");
        database.execSQL(sb.toString());
    }

    private MedixDbHelper(Context context, int version, String name) {
        super(context, name, null, version);
        // The tables exist before getInstance returns, so no query can reach the database ahead of
        // them.
        createDatabase(this, context, name);
    }

    /**
     * 保存家庭對象（空實現）
     */
    public void saveFamily(Family u) {

    }

    /**
     * 保存體征对象（空實現）
     */
    public void saveBody(BodyDB u) {

    }

    /**
     * 查询数据库表中的所有记录
     *
     * @param tableName 表名
     */
    public Cursor queryTable(String tableName) {
        // The table name goes into the SQL text as given, so it must be a real table name.
        String sql = "select * from " + tableName;
        return database.rawQuery(sql, null);
    }

    /**
     * 查询最近若干个月内指定字段等于ID的记录
     *
     * @param tableName   表名
     * @param beforeMonth 月数
     * @param rec         查询的字段
     */
    public Cursor queryRecordsSince(String tableName, int beforeMonth, String[] rec,
                                    String colName, int ID) {
        // Builds a comma-separated column list: rec {"Weight","Height"} gives "select
        // Weight,Height". An empty rec leaves no list, and the statement fails to parse.
        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        for (int i = 0; i < rec.length; i++) {
            if (i != rec.length - 1) {
                sb.append(rec[i] + ",");
            } else {
                sb.append(rec[i]);
            }
        }
        sb.append(" from ").append(tableName).append(" where ");
        sb.append("RecordDate").append(" > ");
        // The bound is relative to DateFormatter's current date. With beforeMonth 3, colName
        // FamilyID and ID 7, the SQL ends "RecordDate > date('<today>','-3 month') and
        // FamilyID=7".
        sb.append("date('").append(DateFormatter.getCurrentDate(null)).append("','-");
        sb.append(beforeMonth).append(" month') ");
        sb.append("and ").append(colName).append("=").append(ID);
        String sql = sb.toString();
        return database.rawQuery(sql, null);
    }

    /**
     * 取得表中Timestamp晚于给定时间的数据行。
     *
     * @param tableName 表名
     * @param since     上次同步时间
     */
    public Cursor queryTimestampAfter(String tableName, String since) {
        // datetime() on both sides compares normalized timestamps rather than raw strings. A null
        // since becomes the text "null" through String.valueOf, which datetime() cannot parse, so
        // the comparison is NULL and no rows come back.
        String sql = "select * from " + tableName + " where " + " datetime(Timestamp ) >" +
                "   datetime ( ?) ";
        return database.rawQuery(sql, new String[]{String.valueOf(since)});
    }

    /**
     * 查询指定字段等于ID的记录
     *
     * @param tabName 表名
     * @param colName 字段名
     */
    public Cursor queryByColumn(String tabName, String colName, int ID) {
        // select * from tabName where colName=ID
        String sql = "select * from " + tabName + " where " + colName + "=" + ID
                + " order by _id desc ";
        // Ordering by _id descending puts the rows with the highest _id first.
        return database.rawQuery(sql, null);
    }

    /**
     * 分页查询指定字段等于ID且未删除的记录
     *
     * @param tabName 表名
     * @param colName 字段名
     */
    public Cursor queryPage(String tabName, String colName, int ID, int startLine,
                            int pageSize) {
        // SQLite reads "limit a, b" as offset a and count b. With startLine 20 and pageSize 10,
        // this skips 20 rows and returns the next 10 rows, newest RecordDate first.
        String sql = "select * from " + tabName + " where " + colName + "=" + ID +
                " and IsDeleted = 0 order by RecordDate desc limit " + startLine + ", " + pageSize;
        return database.rawQuery(sql, null);
    }

    /**
     * 查询指定日期之后指定字段等于ID且未删除的记录
     *
     * @param tabName 表名
     * @param colName 字段名
     */
    public Cursor queryByDateSince(String tabName, String colName, int ID, String dateline) {
        // date(?,'-0 day') cuts the bound argument down to its date part, so the bound is the
        // start of that day. A value date() cannot parse yields NULL and no rows.
        String sql = "select * from " + tabName + " where " + colName + "=" + ID +
                " and RecordDate > date(?,'-0 day') " +
                " and IsDeleted = 0 order by RecordDate desc ";
        return database.rawQuery(sql, new String[]{String.valueOf(dateline)});
    }

    public Cursor queryByDateRange(String tabName, String colName, int ID, String start,
                                   String end) {
        // The '+1 day' on end moves the upper bound to the start of the next day, so records from
        // anywhere in the end day are included. Both bounds are exclusive date comparisons.
        String sql = "select * from " + tabName + " where " + colName + "=" + ID +
                " and RecordDate > date(?,'-0 day')" +
                " and RecordDate < date(?,'+1 day')" +
                "and IsDeleted = 0 order by RecordDate desc ";
        // The two dates are bound in order: start fills the first placeholder and end fills the
        // second.
        return database.rawQuery(sql,
                new String[]{String.valueOf(start), String.valueOf(end)});
    }

    /**
     * 查询指定字段等于给定字符串的记录
     *
     * @param tabName 表名
     * @param colName 字段名
     */
    public Cursor queryByStringField(String tabName, String colName, String ID) {
        // select * from tabName where colName=ID
        String sql = "select * from " + tabName + " where " + colName + "=?";
        // The value is bound rather than spliced, so a string ID needs no quoting. A null ID
        // becomes the text "null" and matches only that literal.
        return database.rawQuery(sql, new String[]{String.valueOf(ID)});
    }

    /**
     * 查询数据库表中所有记录的指定字段
     *
     * @param tabName  表名
     * @param colNames 字段名
     */
    public Cursor queryColumns(String tabName, String[] colNames) {
        // select colName1,colName2,... from tabName
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        // Puts a comma between names but not after the last one: {"a","b"} gives "select a,b from
        // T".
        for (int i = 0; i < colNames.length; i++) {
            sb.append(colNames[i]);
            if (i != colNames.length - 1) {
                sb.append(",");
            }
        }
        sb.append(" from " + tabName);
        return database.rawQuery(sb.toString(), null);
    }

    /**
     * Each column is aliased to its own name, such as "max(Weight) As Weight", so the cursor's
     * column names match the input array.
     */
    public Cursor queryMax(String tabName, String[] colNames, String dateline, int usrID) {
        StringBuilder sb = new StringBuilder();

        sb.append("select ");
        for (int i = 0; i < colNames.length; i++) {
            sb.append("max(" + colNames[i] + ")" + " As " + colNames[i]);
            if (i != colNames.length - 1) {
                sb.append(",");
            }
        }

        // Only dateline is bound. usrID is spliced in as an integer, and the table must have a
        // UserId column for the query to parse.
        sb.append(" from " + tabName + " where RecordDate > date(?,'-0 day') and UserId = " + usrID);
        return database.rawQuery(sb.toString(), new String[]{String.valueOf(dateline)});
    }

    /**
     * This is queryMax with min(). min ignores NULLs, and when no row matches the cursor still
     * holds one row of NULLs.
     */
    public Cursor queryMin(String tabName, String[] colNames, String dateline, int usrID) {
        StringBuilder sb = new StringBuilder();

        sb.append("select ");
        for (int i = 0; i < colNames.length; i++) {
            sb.append("min(" + colNames[i] + ")" + " As " + colNames[i]);
            if (i != colNames.length - 1) {
                sb.append(",");
            }
        }

        sb.append(" from " + tabName + " where RecordDate > date(?,'-0 day') and UserId = " + usrID);
        return database.rawQuery(sb.toString(), new String[]{String.valueOf(dateline)});
    }

    /**
     * avg() returns a floating-point value even for integer columns, and NULL when no row is in
     * the window.
     */
    public Cursor queryAverage(String tabName, String[] colNames, String dateline, int usrID) {
        StringBuilder sb = new StringBuilder();

        sb.append("select ");
        for (int i = 0; i < colNames.length; i++) {
            sb.append("avg(" + colNames[i] + ")" + " As " + colNames[i]);
            if (i != colNames.length - 1) {
                sb.append(",");
            }
        }

        sb.append(" from " + tabName + " where RecordDate > date(?,'-0 day') and UserId = " + usrID);
        return database.rawQuery(sb.toString(), new String[]{String.valueOf(dateline)});
    }

    /**
     * 查询多个字段分别等于对应值的记录
     *
     * @param tabName 表名
     * @param cols    字段名
     * @param conds   字段值
     */
    public Cursor queryWhereEquals(String tabName, String[] cols, int[] conds) {
        // cols and conds are paired by index: {"FamilyID","MemberID"} with {3,5} gives "where
        // FamilyID=3 and MemberID=5". conds needs at least as many entries as cols, and an empty
        // cols leaves an empty where clause that fails to parse.
        StringBuilder sb = new StringBuilder();
        sb.append("select * from " + tabName + " where ");
        for (int i = 0; i < cols.length; i++) {
            sb.append(cols[i] + "=" + conds[i]);
            if (i < cols.length - 1) {
                sb.append(" and ");
            }
        }
        sb.append(" order by _id desc");
        return database.rawQuery(sb.toString(), null);
    }

    /**
     * 根据指定字段删除数据库表中的记录
     *
     * @param tabName 表名
     */
    public void deleteWhere(String tabName, String colName, String cond) {
        // cond goes into the SQL unquoted, so a text value must come with its own quotes.
        String sql = "delete from " + tabName + " where " + colName + "=" + cond;
        database.execSQL(sql);
    }

    /**
     * 搜索包含指定Key字符串的记录
     *
     * @param tabName 表名
     */
    public Cursor searchLike(String tabName, String colName, String key) {
        String sql = "select * from " + tabName + " where " + colName + " like " + "? limit 0,1000";
        // Wrapping the key in % makes this a contains-match. "limit 0,1000" caps the result at the
        // first 1000 rows.
        return database.rawQuery(sql, new String[]{"%" + key + "%"});
    }

    /**
     * 保存家庭對象列表
     *
     * @param users 家庭對象列表
     */
    public void saveFamilies(List<Family> users) {

        DateFormatter.getCurrentDate(null);

        // Everything between begin and end is one transaction, committed only if
        // setTransactionSuccessful is reached.
        database.beginTransaction();
        try {
            for (Family u : users) {

            }

            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
    }

    /**
     * 同步體征對象列表：刪除與本地記錄BodyID相同的記錄
     *
     * @param clients 本地體征對象列表
     * @param servers 服務端體征對象列表
     */
    public void syncBodies(List<BodyDB> clients, List<BodyDB> servers) {
        DateFormatter.getCurrentDate(null);
        database.beginTransaction();
        try {
            // Every local record is compared with every server record. Each match deletes all rows
            // with that BodyID, which is bound as a parameter. A null server BodyID throws inside
            // the try, which skips setTransactionSuccessful and rolls back every delete made so
            // far.
            for (BodyDB client : clients) {
                for (BodyDB server : servers) {
                    if (server.getBodyID().equals(client.getBodyID())) {
                        StringBuilder bd = new StringBuilder();
                        bd.append("delete from ").append("Medix_Pub_Sync_Body");
                        bd.append(" where ");
                        bd.append("BodyID=?");
                        String del_sql = bd.toString();
                        database.execSQL(del_sql, new Object[]{server.getBodyID()});
                    }
                }
            }

            for (BodyDB client : clients) {

            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // endTransaction commits only if the transaction was marked successful, and otherwise
            // discards its changes. The finally block makes sure the transaction is closed even
            // after an exception.
            database.endTransaction();
        }
    }

    /**
     * 刪除并保存家庭對象列表
     *
     * @param news_users 新的家庭對象列表
     * @param olds_users 舊的家庭對象列表
     */
    public void replaceFamilies(List<Family> news_users, List<Family> olds_users) {
        DateFormatter.getCurrentDate(null);
        database.beginTransaction();
        try {
            for (Family u : olds_users) {

                for (Family s : news_users) {

                }
            }

            for (Family u : news_users) {

            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
    }

    /**
     * 更新紀錄
     *
     * @param table       表名
     * @param columns     更新的字段
     * @param strings     字符串類型字段的值
     * @param inums       整數類型字段的值
     * @param floats      浮點類型字段的值
     * @param whereColumn 條件字段
     * @param whereID     條件值
     */
    public void updateRecords(String table, String[] columns, String[] strings, int[] inums, float[] floats,
                              String whereColumn, int whereID) {

        DateFormatter.getCurrentDate(null);
        // Only string values are bound through args. Integer and float values are written into the
        // SQL text directly.
        List<Object> args = new ArrayList<Object>();
        StringBuilder sb = new StringBuilder();
        sb.append(" update " + table + " set ");
        // Columns are split by position: the first strings.length take bound strings, the next
        // inums.length take ints, and the rest take floats. Columns {Name,Height,Weight} with
        // {"A"},{170},{60.5f} give "set Name = ? , Height = 170 , Weight = 60.5". More columns
        // than values throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            if (i < strings.length) {
                sb.append(" = ?");
                args.add(strings[i]);
            } else if (i >= strings.length && i < strings.length + inums.length) {
                sb.append(" = " + inums[i - strings.length]);
            } else {
                sb.append(" = " + floats[i - strings.length - inums.length]);
            }
            if (i != columns.length - 1) {
                sb.append(" , ");
            }
        }
        // whereID is written as an integer literal, so only rows whose whereColumn equals that
        // number are updated.
        sb.append(" where " + whereColumn + " = " + whereID);
        System.out.println("dbhepper::sql:" + sb.toString());
        // args are bound in the same order as the "?" marks, which is the order of the strings
        // array.
        database.execSQL(sb.toString(), args.toArray());
    }


    public void updateRecordsWithTimestamp(String table, String[] columns, String[] strings, int[] inums, float[] floats,
                                           String whereColumn, String whereID) {
        // 可以接受3种类型的column，最终生成3部分的sql，分别以逗号隔开。
        String date = DateFormatter.getCurrentDate(null);
        List<Object> args = new ArrayList<Object>();
        StringBuilder sb = new StringBuilder();
        sb.append(" update " + table + " set ");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            if (i < strings.length) {
                sb.append(" = ?");
                args.add(strings[i]);
            } else if (i >= strings.length && i < strings.length + inums.length) {
                sb.append(" = " + inums[i - strings.length]);
            } else {
                sb.append(" = " + floats[i - strings.length - inums.length]);
            }
            if (i != columns.length - 1) {
                sb.append(" , ");
            }
        }
        // The current date is stamped into Timestamp on each updated row. whereID goes in
        // unquoted, so a text key needs its own quotes. Empty columns leave "set , Timestamp",
        // which fails to parse.
        sb.append(", Timestamp = '" + date + "' where " + whereColumn + " = " + whereID);
        database.execSQL(sb.toString(), args.toArray());
    }

    public void updateRecordsWithTimestampById(String table, String[] columns, String[] strings, int[] inums, float[] floats,
                                               String whereColumn, int whereID) {
        // 可以接受3种类型的column，最终生成3部分的sql，分别以逗号隔开。
        String date = DateFormatter.getCurrentDate(null);
        List<Object> args = new ArrayList<Object>();
        StringBuilder sb = new StringBuilder();
        sb.append(" update " + table + " set ");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            if (i < strings.length) {
                sb.append(" = ?");
                args.add(strings[i]);
            } else if (i >= strings.length && i < strings.length + inums.length) {
                sb.append(" = " + inums[i - strings.length]);
            } else {
                sb.append(" = " + floats[i - strings.length - inums.length]);
            }
            if (i != columns.length - 1) {
                sb.append(" , ");
            }
        }
        // Same as above, but whereID is an int literal instead of raw text.
        sb.append(", Timestamp = '" + date + "' where " + whereColumn + " = " + whereID);

        database.execSQL(sb.toString(), args.toArray());
    }

    /**
     * 删除数据库表中所有的记录
     *
     * @param tableName 表名
     */
    public void deleteTable(String tableName) {
        // delete from tableName
        String sql = "delete from " + tableName;
        // Removes every row but keeps the table and its columns.
        database.execSQL(sql);
    }

    /**
     * 根据指定字段删除数据库表中的记录
     *
     * @param tabName 表名
     */
    public void deleteByColumn(String tabName, String colName, int ID) {
        // ID is an integer literal, so the call deletes every row whose colName equals that
        // number.
        String sql = "delete from " + tabName + " where " + colName + "=" + ID;
        database.execSQL(sql);
    }

    public Cursor queryFirstByColumn(String tabName, String colName, int ID) {
        // select * from tabName where colName=ID order by _id desc limit 0,1
        String sql = "select * from " + tabName + " where " + colName + "=" + ID
                + " order by _id desc limit 0,1";
        // Returns at most one row, the one with the highest _id among the matches.
        return database.rawQuery(sql, null);
    }

    /**
     * Left empty because the tables come from createDatabase, which runs in the constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor countActive(String tabName, String colName, int ID) {
        // The cursor holds a single row with a single column, the number of matching rows whose
        // IsDeleted is 0.
        String sql = "select count(*) from " + tabName + " where " + colName + "=" + ID + " and IsDeleted =0";
        return database.rawQuery(sql, null);
    }

    public Cursor queryActiveByColumn(String tabName, String colName, int ID) {
        // select * from tabName where colName=ID
        String sql = "select * from " + tabName + " where " + colName + "=" + ID +
                " and IsDeleted = 0 order by RecordDate desc ";
        return database.rawQuery(sql, null);
    }

    /**
     * Like queryFirstByColumn, but rows flagged IsDeleted are skipped before the highest _id is
     * taken.
     */
    public Cursor queryLatestActive(String tabName, String colName, int ID) {
        String sql = "select * from " + tabName + " where " + colName + " = " + ID +
                " and IsDeleted = 0 order by _id desc  limit 0,1 ";
        return database.rawQuery(sql, null);
    }

    /**
     * 查询最近若干个月内指定字段等于ID且未删除的记录
     *
     * @param tableName   表名
     * @param beforeMonth 月数
     * @param rec         查询的字段
     */
    public Cursor queryActiveRecordsSince(String tableName, int beforeMonth, String[] rec,
                                          String colName, int ID) {

        StringBuffer sb = new StringBuffer();
        sb.append("select ");
        for (int i = 0; i < rec.length; i++) {
            if (i != rec.length - 1) {
                sb.append(rec[i] + ",");
            } else {
                sb.append(rec[i]);
            }
        }
        sb.append(" from ").append(tableName).append(" where ");
        sb.append("RecordDate").append(" > ");
        sb.append("date('").append(DateFormatter.getCurrentDate(null)).append("','-");
        sb.append(beforeMonth).append(" month') ");
        sb.append("and ").append(colName).append("=").append(ID);
        // Same SQL as queryRecordsSince, plus the IsDeleted filter and newest-_id-first ordering.
        sb.append(" and IsDeleted = 0 order by _id desc");
        String sql = sb.toString();

        return database.rawQuery(sql, null);
    }


    /**
     * asName[i] names the sum of colNames[i], so asName needs at least as many entries. Any
     * exception, whether from a short asName or a failed query, is caught and the method returns
     * null.
     */
    public Cursor querySumAs(String tabName, String[] colNames, String[] asName, int interval) {
        try {
            StringBuilder sb = new StringBuilder();

            sb.append("select ");
            for (int i = 0; i < colNames.length; i++) {
                if (i != colNames.length - 1) {
                    sb.append("sum(" + colNames[i] + ")" + " as " + asName[i] + ",");
                } else {
                    sb.append("sum(" + colNames[i] + ")" + " as " + asName[i] + " ");
                }
            }

            sb.append("from ").append(tabName).append(" where ");
            // The window runs interval days back from the current date, across the whole table,
            // with no ID or IsDeleted filter. With interval 7, rows after date(today,'-7 day') are
            // summed.
            sb.append("RecordDate > date('" + DateFormatter.getCurrentDate(null) + "','-" + interval +
                    " day') ");
            return database.rawQuery(sb.toString(), null);
        } catch (Exception e) {
        }
        return null;
    }

    public Cursor queryAverageAs(String tabName, String[] colNames, String[] asName,
                                 int interval) {
        try {
            StringBuilder sb = new StringBuilder();

            sb.append("select ");
            for (int i = 0; i < colNames.length; i++) {
                if (i != colNames.length - 1) {
                    sb.append("avg(" + colNames[i] + ")" + " as " + asName[i] + ",");
                } else {
                    sb.append("avg(" + colNames[i] + ")" + " as " + asName[i] + " ");
                }
            }

            sb.append("from ").append(tabName).append(" where ");
            // This uses the same day window as querySumAs, with avg() in place of sum(). Like
            // querySumAs, any exception gives null.
            sb.append("RecordDate > date('" + DateFormatter.getCurrentDate(null) + "','-" + interval +
                    " day') ");
            return database.rawQuery(sb.toString(), null);
        } catch (Exception e) {
        }
        return null;
    }

}
