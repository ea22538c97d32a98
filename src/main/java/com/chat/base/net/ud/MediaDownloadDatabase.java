/*
 * Opens one Room database file, media_download.db, holding the single media_download_task table at
 * schema version 1, and hands out its task queries; getInstance builds it on first use and returns
 * that instance afterwards.
 */
package com.chat.base.net.ud;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The download engine's Room database (its generated part is MediaDownloadDatabase_Impl). */
@Database(entities = {MediaDownloadTask.class}, version = 1, exportSchema = false)
public abstract class MediaDownloadDatabase extends RoomDatabase {
    private static volatile MediaDownloadDatabase instance;

    public abstract MediaDownloadDao getMediaDownloadDao();

    // Another name for getMediaDownloadDao.
    public MediaDownloadDao taskDao() {
        return getMediaDownloadDao();
    }

    /** The engine keeps its tasks from the main thread too. */
    public static MediaDownloadDatabase getInstance(Context context) {
        // Checked once without the lock and again inside it, with the volatile field, so only one
        // instance is built when threads race; the application context is kept rather than the
        // caller's.
        if (instance == null) {
            synchronized (MediaDownloadDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), MediaDownloadDatabase.class, "media_download.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearAllTables() {
        // Empties the only table.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM media_download_task");
    }
}
