/*
 * Runs the three task queries against the Room database. upsert binds each field of a task in
 * column order into an INSERT OR REPLACE, deleteByTaskId reuses one shared DELETE statement, and
 * getAll reads each row back into a new task by column name. Each write runs in its own
 * transaction, committed only when the statement returns without throwing.
 */
package com.chat.base.net.ud;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The download database's task queries (the part Room generates from MediaDownloadDao). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDownloadDao_Impl implements MediaDownloadDao {
  private final RoomDatabase __db;

  // Turns each task into one INSERT OR REPLACE, so writing a task whose taskId is already stored
  // replaces its row.
  private final EntityInsertionAdapter<MediaDownloadTask> __insertionAdapterOfMediaDownloadTask;

  // One compiled DELETE reused across calls; acquire and release hand it out and take it back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTaskId;

  public MediaDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaDownloadTask = new EntityInsertionAdapter<MediaDownloadTask>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `media_download_task` (`taskId`,`clientMsgNo`,`clientSeq`,`channelId`,`channelType`,`url`,`fileName`,`fileSize`,`confirmedBytes`,`sha256`,`state`,`errorMsg`,`wasInterrupted`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, MediaDownloadTask entity) {
        // Placeholders are bound in the column order of the INSERT above; binding out of that
        // order would put values in the wrong columns.
        stmt.bindString(1, entity.taskId);
        bindNullable(stmt, 2, entity.clientMsgNo);
        stmt.bindLong(3, entity.clientSeq);
        bindNullable(stmt, 4, entity.channelId);
        stmt.bindLong(5, entity.channelType);
        bindNullable(stmt, 6, entity.url);
        bindNullable(stmt, 7, entity.fileName);
        stmt.bindLong(8, entity.fileSize);
        stmt.bindLong(9, entity.confirmedBytes);
        bindNullable(stmt, 10, entity.sha256);
        // The state is stored as its enum name, so renaming a constant makes older rows fail to
        // load in getAll.
        bindNullable(stmt, 11, entity.state == null ? null : entity.state.name());
        bindNullable(stmt, 12, entity.errorMsg);
        // SQLite has no boolean: true is stored as 1, false as 0.
        stmt.bindLong(13, entity.wasInterrupted ? 1 : 0);
        stmt.bindLong(14, entity.createdAt);
        stmt.bindLong(15, entity.updatedAt);
      }
    };
    this.__preparedStmtOfDeleteByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM media_download_task WHERE taskId = ?";
      }
    };
  }

  // Null strings are bound as SQL NULL instead of being passed to bindString.
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) stmt.bindNull(index);
    else stmt.bindString(index, value);
  }

  @Override
  public void upsert(final MediaDownloadTask task) {
    // Throws if called inside a suspending Room transaction; these writes block the calling
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A throw skips setTransactionSuccessful, so endTransaction rolls the insert back.
      __insertionAdapterOfMediaDownloadTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTaskId(final String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskId.acquire();
    // A null taskId binds NULL, and since taskId = NULL is never true in SQL, nothing is deleted.
    if (taskId == null) _stmt.bindNull(1);
    else _stmt.bindString(1, taskId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement goes back to the pool even when the delete throws.
      __preparedStmtOfDeleteByTaskId.release(_stmt);
    }
  }

  @Override
  public List<MediaDownloadTask> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM media_download_task", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count.
      final List<MediaDownloadTask> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaDownloadTask _item = new MediaDownloadTask();
        // Columns are looked up by name, so their order in the table does not matter; a missing
        // column throws.
        _item.taskId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "taskId"));
        _item.clientMsgNo = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "clientMsgNo"));
        _item.clientSeq = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "clientSeq"));
        _item.channelId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "channelId"));
        // Narrowed to byte: a stored 300 would come back as 44.
        _item.channelType = (byte) _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "channelType"));
        _item.url = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "url"));
        _item.fileName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fileName"));
        _item.fileSize = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize"));
        _item.confirmedBytes = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "confirmedBytes"));
        _item.sha256 = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sha256"));
        final String _state = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "state"));
        // A NULL state reads as PENDING; a name with no matching constant makes valueOf throw, and
        // the whole load fails.
        _item.state = _state == null ? MediaDownloadTask.State.PENDING : MediaDownloadTask.State.valueOf(_state);
        _item.errorMsg = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg"));
        // Any nonzero value reads as true.
        _item.wasInterrupted = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "wasInterrupted")) != 0;
        _item.createdAt = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt"));
        _item.updatedAt = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt"));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: the state is converted by name in this class, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
