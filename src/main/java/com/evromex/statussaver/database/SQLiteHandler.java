/*
 * Creates and versions the local SQLite file that records deleted statuses. The framework calls
 * onCreate the first time the file is opened, and onUpgrade when DATABASE_VERSION is higher than
 * the stored version.
 */
package com.evromex.statussaver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens status_saver.db and creates its deletedStatusDetail table.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "status_saver.db";
    private static final int DATABASE_VERSION = 1;

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE deletedStatusDetail (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fileName TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and builds it again, so every recorded deletion is lost.
        db.execSQL("DROP TABLE IF EXISTS deletedStatusDetail");
        onCreate(db);
    }
}
