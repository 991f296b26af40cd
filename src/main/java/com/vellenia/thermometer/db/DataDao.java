/*
 * Reads and writes temperature readings in datatable, each tied to a baby by name and to a time by
 * the day string plus the hours and minites fields. The constructor first passes a new
 * SqliteHelper to DatabaseManager.initializeInstance. Each method then opens the database through
 * DatabaseManager and closes it before returning. The three day queries take the baby name from
 * SharedPreferencesHelper.getCurrBabyNickName, so they see only the currently selected baby.
 * queryDayDataByHours filters on time alone. Temperatures are stored in both Celsius and
 * Fahrenheit as given; nothing here converts between them.
 */
package com.vellenia.thermometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vellenia.thermometer.entity.DataInfo;
import com.vellenia.thermometer.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class DataDao {
    private SqliteHelper mSqliteHelper;
    private Context mContext;
    private static final String TAG = DataDao.class.getName();

    public DataDao(Context context) {
        mContext = context;
        mSqliteHelper = new SqliteHelper(context);
        DatabaseManager.initializeInstance(mSqliteHelper);
    }


    /**
     * 插入一条体温数据
     */
    public void insert(DataInfo dataInfo) {
        // All ten data columns are written, including the date long and coldTime; _id is assigned
        // by SQLite, and the returned row id, -1 on failure, is only logged.
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("babyName", dataInfo.babyName);
        values.put("day", dataInfo.day);
        values.put("year", dataInfo.year);
        values.put("month", dataInfo.month);
        values.put("hours", dataInfo.hours);
        values.put("date", dataInfo.date);
        values.put("tempOfC", dataInfo.tempOfC);
        values.put("tempOfF", dataInfo.tempOfF);
        values.put("minites", dataInfo.minites);
        values.put("coldTime", dataInfo.coldTime);
        long id = sqliteDatabase.insert(SqliteHelper.TABLEDATA, null, values);
        Log.d(TAG, "id==" + id);
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * 按用户名、日期、小时、分钟更新 一条体温数据
     */
    public void update(DataInfo dataInfo) {
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // Every column is rewritten, including the four match fields, so dataInfo must carry the
        // stored row's babyName, day, hours and minites or no row is updated.
        values.put("babyName", dataInfo.babyName);
        values.put("day", dataInfo.day);
        values.put("year", dataInfo.year);
        values.put("month", dataInfo.month);
        values.put("hours", dataInfo.hours);
        values.put("date", dataInfo.date);
        values.put("tempOfC", dataInfo.tempOfC);
        values.put("tempOfF", dataInfo.tempOfF);
        values.put("minites", dataInfo.minites);
        values.put("coldTime", dataInfo.coldTime);
        // A reading is identified by babyName, day, hours and minites together; hours is bound as
        // text, e.g. 9 becomes "9", and the integer column's affinity lets SQLite compare it as
        // the number 9.
        sqliteDatabase.update(SqliteHelper.TABLEDATA,
                values,
                "babyName =? and day=? and hours =? and minites =?",
                new String[]{dataInfo.babyName, dataInfo.day, String.valueOf(dataInfo.hours), dataInfo.minites});
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * 查询 某天温度最高点
     **/
    public double queryDayHighTempByDate(String date) {
        // The baby name is read on each call, so switching the current baby changes the result
        // without a new DataDao.
        String babyName = SharedPreferencesHelper.getCurrBabyNickName(mContext);
        double hightTemp = 0;
        String sql = "select * from " + SqliteHelper.TABLEDATA + " where  day  =?and babyName = ? ORDER BY tempOfC DESC";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{date, babyName});
        // Rows are sorted by tempOfC descending and only the first is read, so for readings 37.2,
        // 38.5 and 36.9 the result is 38.5; a day with no readings returns 0.
        while (cursor != null && cursor.moveToNext()) {
            hightTemp = cursor.getDouble(cursor.getColumnIndex("tempOfC"));
            break;
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return hightTemp;
    }


    /**
     * 查询 某天温度最低
     **/
    public double queryDayLowTempByDate(String date) {
        String babyName = SharedPreferencesHelper.getCurrBabyNickName(mContext);
        double hightTemp = 0;
        String sql = "select * from " + SqliteHelper.TABLEDATA + " where  day  = ?" +
                "and babyName = ?" +
                "and tempOfC != ?" +
                "ORDER BY tempOfC ASC";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        // The third argument excludes readings of 0.0, which the REAL column compares as a number;
        // with 0.0, 37.5 and 36.8 stored, the ascending sort makes 36.8 the result, and a day with
        // no other readings returns 0.
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{date, babyName, "0.0"});
        while (cursor != null && cursor.moveToNext()) {
            hightTemp = cursor.getDouble(cursor.getColumnIndex("tempOfC"));
            break;
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return hightTemp;
    }

    /**
     * 根据 日期 查询 当天的数据
     * 并按照时间升序排列
     */
    public List<DataInfo> queryDayDataByDate(String date) {
        String babyName = SharedPreferencesHelper.getCurrBabyNickName(mContext);
        // Sorting uses hours only, so readings within the same hour come back in no guaranteed
        // order; minites is not part of the sort.
        String sql = "select * from " + SqliteHelper.TABLEDATA + " where  day  = ?and babyName = ? ORDER BY hours ASC";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{date, babyName});
        List<DataInfo> orderList = new ArrayList<>();
        DataInfo order = null;
        // Each row becomes a new DataInfo with every column copied; a day without readings yields
        // an empty list, not null.
        while (cursor != null && cursor.moveToNext()) {
            order = new DataInfo();
            order._id = cursor.getInt(cursor.getColumnIndex("_id"));
            order.babyName = cursor.getString(cursor.getColumnIndex("babyName"));
            order.day = cursor.getString(cursor.getColumnIndex("day"));
            order.year = cursor.getInt(cursor.getColumnIndex("year"));
            order.month = cursor.getInt(cursor.getColumnIndex("month"));
            order.hours = cursor.getInt(cursor.getColumnIndex("hours"));
            order.date = cursor.getLong(cursor.getColumnIndex("date"));
            order.tempOfC = cursor.getDouble(cursor.getColumnIndex("tempOfC"));
            order.tempOfF = cursor.getDouble(cursor.getColumnIndex("tempOfF"));
            order.minites = cursor.getString(cursor.getColumnIndex("minites"));
            order.coldTime = cursor.getInt(cursor.getColumnIndex("coldTime"));
            orderList.add(order);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return orderList;
    }


    /**
     * 根据 日期、小时、分钟 查询 第一条匹配的数据
     */
    public DataInfo queryDayDataByHours(String date, int hours, String minutes) {
        // Matches on day, hour and minute without babyName, so the first matching row of whichever
        // baby is returned, or null if none matches.
        String sql = "select * from " + SqliteHelper.TABLEDATA + " where  day  =? and  hours  = ? and  minites  =?";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{date, String.valueOf(hours), minutes});
        List<DataInfo> orderList = new ArrayList<>();
        DataInfo order = null;
        if (cursor != null && cursor.moveToNext()) {
            order = new DataInfo();
            order._id = cursor.getInt(cursor.getColumnIndex("_id"));
            order.babyName = cursor.getString(cursor.getColumnIndex("babyName"));
            order.day = cursor.getString(cursor.getColumnIndex("day"));
            order.year = cursor.getInt(cursor.getColumnIndex("year"));
            order.month = cursor.getInt(cursor.getColumnIndex("month"));
            order.hours = cursor.getInt(cursor.getColumnIndex("hours"));
            order.date = cursor.getLong(cursor.getColumnIndex("date"));
            order.tempOfC = cursor.getDouble(cursor.getColumnIndex("tempOfC"));
            order.tempOfF = cursor.getDouble(cursor.getColumnIndex("tempOfF"));
            order.minites = cursor.getString(cursor.getColumnIndex("minites"));
            order.coldTime = cursor.getInt(cursor.getColumnIndex("coldTime"));
            orderList.add(order);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return order;
    }


}
