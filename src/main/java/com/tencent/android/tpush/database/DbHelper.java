/*
 * Opens an Android SQLite database under a decoded name at schema version 1, and creates its
 * schema with one SQL statement when the file is first made.
 */
package com.tencent.android.tpush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        // A null cursor factory uses the platform default. Android calls onUpgrade only when the
        // version is raised above 1.
        super(context, StringDecoder._se_v1("").intern(), null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(StringDecoder._se_v1("").intern());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only logs, so a higher version leaves existing tables unchanged.
        TLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
