/*
 * Defines the SQLite database option.db at version 2 with four tables: baby profiles, temperature
 * readings, memos and medicine records. SQLiteOpenHelper calls onCreate when the database file
 * does not exist yet and onUpgrade when the stored version is lower. A new install therefore
 * builds all four tables, while an older database gains the medicine table in onUpgrade. The
 * public table-name constants are what the DAO classes put into their SQL.
 */
package com.vellenia.thermometer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SqliteHelper extends SQLiteOpenHelper{

    //数据库名字
    private static final String DATABASENAME = "option.db";

    //表名字
    public static final String TABLENAME = "watcher";
    //体温数据
    public static final String TABLEDATA = "datatable";
    public static final String MEMO_TABLE = "memotable";
    /**
     * Table for medicine records, created both in onCreate and in onUpgrade.
     */
    public static final String MEDICINE = "medicine";
    //数据库版本号
    private static final int DATABASEVERSION = 2;

    public SqliteHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    /**
     * Lets a caller choose another file name, cursor factory and version; BabyDao, DataDao,
     * MemoDao and TakeMedicineDao use the one-argument constructor instead.
     */
    public SqliteHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder mBuilder = new StringBuilder();


        // SQLite does not enforce varchar lengths, and integer(22) still gets integer affinity, so
        // these sizes do not limit stored values.
        mBuilder.append("create table ").append(TABLENAME)
                .append("(")
                .append(BaseColumns._ID).append(" integer primary key autoincrement,")
                .append("babyName").append(" varchar(22),")
                .append("birthday").append(" varchar(22),")
                .append("babySex").append(" integer(22),")
                .append("photo").append(" varchar(100)")
                .append(")")
                .append(";");
        db.execSQL(mBuilder.toString());

        StringBuilder mBuilder2 = new StringBuilder();

        // date is declared long, which SQLite gives numeric affinity, and the Double columns get
        // real affinity; minites and day are text, matching how DataDao binds them as strings.
        mBuilder2.append("create table ").append(TABLEDATA)
                .append("(")
                .append(BaseColumns._ID).append(" integer primary key autoincrement,")
                .append("date").append(" long,")
                .append("year").append(" integer,")
                .append("month").append(" integer,")
                .append("hours").append(" integer,")
                .append("coldTime").append(" integer,")
                .append("minites").append(" VARCHAR(20), ")
                .append("babyName").append(" VARCHAR(20),")
                .append("tempOfC").append(" Double,")
                .append("tempOfF").append(" Double,")
                .append("day").append(" VARCHAR(20)")
                .append(")")
                .append(";");
        db.execSQL(mBuilder2.toString());

        StringBuilder mBuilder3 = new StringBuilder();

        mBuilder3.append("create table ").append(MEMO_TABLE)
                .append("(")
                .append(BaseColumns._ID).append(" integer primary key autoincrement,")
                .append("babyName").append(" varchar(22),")
                .append("date").append(" varchar(22),")
                .append("memo").append(" text(1000)")
                .append(")")
                .append(";");

        db.execSQL(mBuilder3.toString());

        StringBuilder mBuilder4 = new StringBuilder();
        // These columns are the same ones onUpgrade uses, so new installs and upgraded databases
        // end up with the same medicine table.
        mBuilder4.append("create table ").append(MEDICINE)
                .append("(")
                .append(BaseColumns._ID).append(" integer primary key autoincrement,")
                .append("babyName").append(" varchar(22),")
                .append("day").append(" varchar(22),")
                .append("tempOfC").append(" Double,")
                .append("tempOfF").append(" Double,")
                .append("minites").append(" varchar(22)")
                .append(")")
                .append(";");

        db.execSQL(mBuilder4.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Drops esmoking_data if it exists; it is not one of the four tables this class creates.
        db.execSQL("DROP TABLE IF EXISTS " + "esmoking_data");
        // Version 2 added the medicine table; the tables of version 1 keep their rows.
        db.execSQL("create table " + MEDICINE + "(" + BaseColumns._ID + " integer primary key autoincrement,"
                + "babyName varchar(22),day varchar(22),tempOfC Double,tempOfF Double,minites varchar(22));");
    }

}
