/*
 * Records temperatures taken together with medicine in the medicine table, keyed by baby name, day
 * and the minites text. The constructor first passes a new SqliteHelper to
 * DatabaseManager.initializeInstance. Each method then opens the database through DatabaseManager
 * and closes it before returning. insert does not look for an existing row. DateIsExits reports
 * whether a row with the same name and minites is already stored.
 */
package com.vellenia.thermometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vellenia.thermometer.entity.TakeMedicine;

import java.util.ArrayList;
import java.util.List;

public class TakeMedicineDao {
    private SqliteHelper mSqliteHelper;
    private Context mContext;
    private static final String TAG = "MemoDao";

    public TakeMedicineDao(Context context) {
        mContext = context;
        mSqliteHelper = new SqliteHelper(context);
        DatabaseManager.initializeInstance(mSqliteHelper);
    }


    /**
     * 插入一条数据
     */
    public void insert(TakeMedicine medicine) {
        // _id is left to SQLite, and both the Celsius and Fahrenheit values are stored as given.
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("babyName", medicine.babyName);
        values.put("day", medicine.day);
        values.put("minites", medicine.minites);
        values.put("tempOfC", medicine.tempOfC);
        values.put("tempOfF", medicine.tempOfF);
        sqliteDatabase.insert(SqliteHelper.MEDICINE, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * @param name 根据用户 名 和 日期 获取 服药记录
     */
    public List<TakeMedicine> getBabyInfoByName(String name, String date) {
        String sql = "select * from medicine where babyName=? and day=?";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{name, date});
        Log.d("", "dlrm :::" + cursor.getCount());
        List<TakeMedicine> orderList = new ArrayList<>();
        TakeMedicine medicine = null;
        // Rows come back in scan order, since the query has no ORDER BY; _id is not copied into
        // the objects, and no match gives an empty list.
        while (cursor != null && cursor.moveToNext()) {
            medicine = new TakeMedicine();
            medicine.babyName = cursor.getString(cursor.getColumnIndex("babyName"));
            medicine.day = cursor.getString(cursor.getColumnIndex("day"));
            medicine.minites = cursor.getString(cursor.getColumnIndex("minites"));
            medicine.tempOfC = cursor.getDouble(cursor.getColumnIndex("tempOfC"));
            medicine.tempOfF = cursor.getDouble(cursor.getColumnIndex("tempOfF"));
            Log.d("", "dlrfff:::" + cursor.getString(cursor.getColumnIndex("minites")));
            orderList.add(medicine);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return orderList;
    }


    /**
     * @param name 根据用户 名 minites 判断记录是否存在
     */
    public boolean DateIsExits(String name, String minites) {
        boolean isflag = false;
        // The day is not part of this match, so a record with the same name and minites on another
        // day also counts as existing.
        String sql = "select * from medicine where babyName=? and minites=?";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{name, minites});
        // Any count above zero gives true; the count is logged before the cursor is closed.
        if (cursor.getCount() > 0)
            isflag = true;
        Log.d("", "dlrm :::" + cursor.getCount());
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return isflag;
    }


}
