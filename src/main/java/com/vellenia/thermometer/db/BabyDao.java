/*
 * Stores and reads baby profiles in the watcher table: name, sex, birthday and photo path. The
 * constructor must run first, since it hands a new SqliteHelper to
 * DatabaseManager.initializeInstance. Every method except delUser opens the database through
 * DatabaseManager and calls closeDatabase before returning, so opens and closes stay paired. Rows
 * are found by babyName, which the schema does not make unique. Lookups therefore take the first
 * match, and updates and deletes touch every row with that name.
 */
package com.vellenia.thermometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellenia.thermometer.entity.BabyInfo;

import java.util.ArrayList;
import java.util.List;

public class BabyDao {

    private SqliteHelper mSqliteHelper;
    private Context mContext;

    public BabyDao(Context context) {
        mContext = context;
        mSqliteHelper = new SqliteHelper(context);
        DatabaseManager.initializeInstance(mSqliteHelper);
    }

    /**
     * @param name 根据用户 名 获取 info
     */
    public BabyInfo getBabyInfoByName(String name) {
        // Only the first row whose babyName equals the argument is read; with no match, info stays
        // null and the caller gets null.
        String sql = "select * from watcher where  babyName = ?";
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{name});
        BabyInfo info = null;
        if (cursor != null && cursor.moveToNext()) {
            info = new BabyInfo();
            info._id = cursor.getInt(cursor.getColumnIndex("_id"));
            info.babyName = cursor.getString(cursor.getColumnIndex("babyName"));
            info.babySex = cursor.getInt(cursor.getColumnIndex("babySex"));
            info.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            info.photoPath = cursor.getString(cursor.getColumnIndex("photo"));
            // The cursor and the shared database are released on both branches, so each call makes
            // one closeDatabase call for its one openDatabase call.
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        return info;
    }


    /**
     * 插入一条数据
     * 用户名，性别，生日，头像（PhotoPath）
     */
    public void insert(BabyInfo info) {
        // The photoPath value goes into the column named photo, the same column the read methods
        // copy back into photoPath; _id is left out so SQLite assigns it.
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("babyName", info.babyName);
        values.put("babySex", info.babySex);
        values.put("birthday", info.birthday);
        values.put("photo", info.getPhotoPath());
        sqliteDatabase.insert(SqliteHelper.TABLENAME, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }


    /**
     * 根据用户名更新 一条数据
     * 性别，生日，头像（PhotoPath）
     */
    public void update(BabyInfo info) {
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // babyName is the match key and is not written, so a profile cannot be renamed here; if no
        // row has that name nothing changes, and if several do, all of them get the new values.
        values.put("babySex", info.babySex);
        values.put("birthday", info.birthday);
        values.put("photo", info.getPhotoPath());
        sqliteDatabase.update(SqliteHelper.TABLENAME,
                values,
                "babyName =?",
                new String[]{info.babyName});
        DatabaseManager.getInstance().closeDatabase();

    }


    /**
     * @return 返回所有宝宝的列表
     */
    public List<BabyInfo> getBadyList() {
        // An empty table gives an empty list, not null; rows come back in SQLite's scan order,
        // since the query has no ORDER BY.
        List<BabyInfo> badyList = new ArrayList<>();
        String sql = "select * from " + SqliteHelper.TABLENAME;
        SQLiteDatabase sqliteDatabase2 = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase2.rawQuery(sql, null);
        BabyInfo baby = null;
        while (cursor != null && cursor.moveToNext()) {
            baby = new BabyInfo();
            baby._id = cursor.getInt(cursor.getColumnIndex("_id"));
            baby.babyName = cursor.getString(cursor.getColumnIndex("babyName"));
            baby.babySex = cursor.getInt(cursor.getColumnIndex("babySex"));
            baby.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            baby.photoPath = cursor.getString(cursor.getColumnIndex("photo"));

            badyList.add(baby);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return badyList;
    }

    //判断数据库中是否存在数据
    public boolean getBady() {
        String sql = "select * from " + SqliteHelper.TABLENAME;
        SQLiteDatabase sqliteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        // The whole table is queried only to test for at least one row; true means one or more
        // profiles exist.
        if (cursor.getCount() > 0) {
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            return true;
        } else {
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            return false;
        }

    }

    //根据名字删除比数据库里面的 数据
    public void delUser(String babyName, Context context) {
        // Uses its own SqliteHelper and writable database instead of DatabaseManager, and closes
        // that database itself.
        SqliteHelper sql = new SqliteHelper(context);
        SQLiteDatabase db = sql.getWritableDatabase();
        db.delete(SqliteHelper.TABLENAME, "babyName=?", new String[]{babyName});
        // Also deletes the baby's temperature readings from datatable; rows in memotable and
        // medicine with this name are kept.
        db.delete(SqliteHelper.TABLEDATA, "babyName=?", new String[]{babyName});
        db.close();
    }

}
