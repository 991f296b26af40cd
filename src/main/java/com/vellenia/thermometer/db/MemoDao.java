/*
 * Keeps free-text notes per baby and date in memotable. The constructor passes a new SqliteHelper
 * to DatabaseManager.initializeInstance. Each method then opens the database through
 * DatabaseManager and closes it before returning. Notes are matched by babyName and date; insert
 * does not look for an existing row, so a second insert for the same pair adds another row.
 */
package com.vellenia.thermometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellenia.thermometer.entity.Memo;

public class MemoDao {
    private SqliteHelper mSqliteHelper;
    private Context mContext;
    private static final String TAG = "MemoDao";

    public MemoDao(Context context) {
        mContext = context;
        mSqliteHelper = new SqliteHelper(context);
        DatabaseManager.initializeInstance(mSqliteHelper);
    }


    /**
     * 插入一条备忘
     * 用户名，日期，备忘内容
     */
    public void insert(Memo memo) {
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // The name comes from memo.getUsername() and is stored in the babyName column, the same
        // column the other tables use for the baby.
        values.put("babyName", memo.getUsername());
        values.put("date", memo.getDate());
        values.put("memo", memo.getMemo());
        sqliteDatabase.insert(SqliteHelper.MEMO_TABLE, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * 按用户名和日期更新 备忘内容
     */
    public void updateMemo(Memo memo) {
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // Only the memo text changes; name and date act as the key, and when no row matches,
        // nothing is written.
        values.put("memo", memo.getMemo());
        sqliteDatabase.update(SqliteHelper.MEMO_TABLE,
                values,
                "babyName=? AND date=?",
                new String[]{memo.getUsername(), memo.getDate()});
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * @param name 根据用户 名 和 日期 获取 备忘
     */
    public Memo getBabyInfoByName(String name, String date) {
        String sql = "select * from " + SqliteHelper.MEMO_TABLE + " where  babyName = ? and date =?";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{name, date});
        Memo memo = null;
        // Only the first row for the name and date is read; null means no note is stored for that
        // pair.
        if (cursor != null && cursor.moveToNext()) {
            memo = new Memo();
            memo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            memo.setUsername((cursor.getString(cursor.getColumnIndex("babyName"))));
            memo.setDate(cursor.getString(cursor.getColumnIndex("date")));
            memo.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        return memo;
    }
}
