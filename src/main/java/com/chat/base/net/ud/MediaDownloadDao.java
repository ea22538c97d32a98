/*
 * Room queries on media_download_task: load every row, write a task replacing any row with the
 * same taskId, and delete one row by taskId.
 */
package com.chat.base.net.ud;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** The download database's tasks. */
@Dao
public interface MediaDownloadDao {
    @Query("SELECT * FROM media_download_task")
    List<MediaDownloadTask> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(MediaDownloadTask task);

    @Query("DELETE FROM media_download_task WHERE taskId = :taskId")
    void deleteByTaskId(String taskId);
}
