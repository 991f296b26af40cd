/*
 * Gives reference-counted access to one SQLiteDatabase. initializeInstance keeps the first helper.
 * openDatabase opens the database on the first open and hands the same object to later callers.
 * closeDatabase closes it when the count falls back to zero. Every method is synchronized, so a
 * count change and its open or close step run as one step with respect to other threads.
 */
package com.vellenia.thermometer.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database shared by all DAOs and threads. Each openDatabase() must be matched by one
 * closeDatabase(); the database is closed when the last user closes it.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    /**
     * Every DAO constructor calls this with a new helper; only the first one is kept, since they
     * all open the same file.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("call initializeInstance first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Example: open, open, close, close opens the database on the first call and closes it on
        // the fourth; the two middle calls only change the count.
        mOpenCounter++;
        if (mOpenCounter == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
}
