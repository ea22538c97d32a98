/*
 * Wraps one shared SQLite helper with insert, delete and query methods, and converts record
 * objects of type eb_2 to and from database rows for two table layouts. Most operations come in
 * pairs: a synchronized method does the work on the calling thread and reports its result to an
 * optional g4_2 callback, and an overload with an isSync flag either calls it directly or packs
 * the arguments into an a_2 task posted to TaskExecutor. The static helper b is set by the
 * constructor, so the factory a(Context, List) must run before any other method is used. The
 * static flag c decides whether each operation closes the database when it is done.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class h4_2 {

    /**
     * Singleton set by the two-argument factory; the no-argument a() returns null until that
     * factory has run.
     */
    public static h4_2 a;

    /**
     * Shared by every instance and by all worker tasks; each constructor call replaces it with a
     * new helper built from the given table list.
     */
    public static DatabaseHelper b;

    /**
     * Starts false; while it stays false the database handle is left open between operations, and
     * when true most operations close it in their finally blocks.
     */
    public static boolean c = false;

    /**
     * Creating an instance replaces the static helper b, so calling the constructor directly also
     * changes the helper used by an existing singleton.
     */
    public h4_2(Context context, List<DbTable> list) {

        b = new DatabaseHelper(context, list);
    }

    public static synchronized h4_2 a(){

        return a;
    }

    /**
     * Lazy singleton creation; the context and table list are only used on the first call, and
     * later calls ignore their arguments and return the existing instance.
     */
    public static synchronized h4_2 a(Context context, List<DbTable> list) {

        if (a == null) {
            a = new h4_2(context, list);
        }

        return a;
    }

    /**
     * Synchronous delete; returns the number of rows removed, or 0 if the database could not be
     * opened or the delete threw.
     */
    public final synchronized int a(String tableName, String whereClause, String[] whereArgs, g4_2 callback) {

        // Boxed so the finally block can pass the same value to the callback as an Object; it
        // still holds 0 when no delete ran.
        Integer deleteCount = 0;

        SQLiteDatabase db = null;

        try {
            db = b.getWritableDatabase();

            if (db != null) {

                // The return inside try still runs the finally block first, so the callback sees
                // the count before the caller gets it.
                int count = db.delete(tableName, whereClause, whereArgs);
                deleteCount = count;
                return count;
            }
        } catch (Throwable e) {

            // When BuglyLog.logWarning returns false, the stack trace goes to standard error
            // instead.
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {
            // The callback is called on every path, including failures, so callers can rely on it
            // firing exactly once per call.
            if (callback != null) {
                callback.a(deleteCount);
            }

            if (c && db != null) {
                db.close();
            }
        }

        // Reached only when getWritableDatabase returned null or an exception was caught.
        return deleteCount;
    }

    /**
     * With isSync false the delete runs later on a worker task, and the real count only reaches
     * the callback.
     */
    public int a(String tableName, String whereClause, String[] whereArgs, g4_2 callback, boolean isSync) {
        if (!isSync) {
            a_2 task = new a_2(a_2.u, callback);
            task.a(tableName, whereClause, whereArgs);
            TaskExecutor.getInstance().post(task);
            // This 0 is a placeholder and says nothing about how many rows will be deleted; read
            // the count from the callback.
            return 0;
        } else {
            return a(tableName, whereClause, whereArgs, callback);
        }
    }

    /**
     * Synchronous insert-or-replace of one row; returns the row id from SQLiteDatabase.replace, or
     * -1 when nothing was written.
     */
    public final synchronized long a(String tableName, ContentValues values, g4_2 callback) {

        // Starts at -1 so a caught exception reports the same failure value as a failed replace.
        Long writeCount = -1L;

        SQLiteDatabase db = null;

        try {

            long result = -1;
            db = b.getWritableDatabase();

            // A null values argument skips the write but still returns -1 and still fires the
            // callback.
            if (db != null && values != null) {

                result = db.replace(tableName, StringDecoder._se_v1("").intern(), values);

                // SQLiteDatabase.replace returns -1 on failure instead of throwing, so the sign of
                // the result is the only error signal here.
                if (result < 0) {
                    BuglyLog.error(StringDecoder._se_v1("").intern(), tableName);
                } else {
                    BuglyLog.info(StringDecoder._se_v1("").intern(), tableName);
                }
            }

            // Copied into the boxed variable before returning so the finally block hands the
            // callback the real row id.
            writeCount = result;
            return result;
        } catch (Throwable e) {

            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(writeCount);
            }

            if (c && db != null) {
                db.close();
            }
        }

        return writeCount;
    }

    /**
     * The asynchronous path returns 0, which is not a row id; only the callback receives the id or
     * -1.
     */
    public long a(String tableName, ContentValues values, g4_2 callback, boolean isSync) {
        if (!isSync) {
            a_2 task = new a_2(a_2.t, callback);
            task.a(tableName, values);
            TaskExecutor.getInstance().post(task);
            return 0;
        } else {
            return a(tableName, values, callback);
        }
    }

    /**
     * Builds the column values for the first row layout, the one used by d(eb_2) and read back by
     * a(Cursor), which holds fields b, c, d, e and the blob g.
     */
    public ContentValues a(eb_2 crashRecord) {

        if (crashRecord == null) {
            return null;
        }

        try {

            ContentValues values = new ContentValues();

            // The id column is set only for a positive id; an unsaved record leaves it out so the
            // insert assigns a row id, which d(eb_2) then copies into field a.
            if (crashRecord.a > 0) {
                values.put(StringDecoder._se_v1("").intern(), crashRecord.a);
            }

            // Fields b through e are always written, even when null or zero; only the id and the
            // blob are optional.
            values.put(StringDecoder._se_v1("").intern(), crashRecord.b);

            values.put(StringDecoder._se_v1("").intern(), crashRecord.c);

            values.put(StringDecoder._se_v1("").intern(), crashRecord.d);

            values.put(StringDecoder._se_v1("").intern(), crashRecord.e);

            // A null blob leaves the column out, so the stored row gets the column default
            // instead.
            if (crashRecord.g != null) {
                values.put(StringDecoder._se_v1("").intern(), crashRecord.g);
            }

            return values;
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Shortcut for a plain query without DISTINCT, grouping, having, ordering or limit; it passes
     * the sync flag through.
     */
    public Cursor a(String tableName, String[] columns, String selection, String[] selectionArgs, g4_2 callback, boolean isSync) {
        return a(false, tableName, columns, selection, selectionArgs, null, null, null, null, callback, isSync);
    }

    /**
     * Synchronous query; the returned Cursor is not closed here and belongs to the caller, and the
     * database is never closed on this path even when c is true, because an open cursor still
     * needs it.
     */
    public final synchronized Cursor a(boolean distinct, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, g4_2 callback) {

        Cursor returnCursor = null;

        try {

            // A writable handle is used for reads too, so queries share the same handle as the
            // writes.
            SQLiteDatabase db = b.getWritableDatabase();

            if (db != null) {

                returnCursor = db.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

                return returnCursor;
            }
        } catch (Throwable e) {

            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {

            // The callback receives the live cursor (or null on failure) before the caller does;
            // both refer to the same object.
            if (callback != null) {

                callback.a(returnCursor);
            }
        }

        return returnCursor;
    }

    /**
     * The asynchronous branch returns null; the cursor is only given to the callback, and the
     * worker task closes it right after the callback returns.
     */
    public Cursor a(boolean distinct, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, g4_2 callback, boolean isSync) {
        if (!isSync) {
            a_2 task = new a_2(a_2.v, callback);
            task.a(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            TaskExecutor.getInstance().post(task);
            // Callers of the async path must read the cursor inside the callback, because it is
            // closed once the callback returns.
            return null;
        } else {
            return a(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit, callback);
        }
    }

    /**
     * Reads one row of the first layout from the cursor's current position; any exception while
     * reading, such as a missing column, gives null instead of a partial record.
     */
    public eb_2 a(Cursor cursor) {

        if (cursor == null) {
            return null;
        }

        try {

            eb_2 crashRecord = new eb_2();

            // The column index comes from getColumnIndex, so a column missing from the result set
            // gives -1, the read then throws, and the row ends up in the catch below.
            crashRecord.a = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.b = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.c = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.d = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.e = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.g = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            // A null return tells a(int type) to treat this row as broken and schedule it for
            // deletion.
            return crashRecord;
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Loads all first-layout records of one type, or every row when type is negative, and deletes
     * in the same pass any rows that could not be mapped.
     */
    public synchronized List<eb_2> a(int type) {

        SQLiteDatabase db = null;

        Cursor cursor = null;

        // Called outside the try block, so an exception from opening the database goes straight to
        // the caller instead of being logged here.
        db = b.getWritableDatabase();

        if (db == null) {
            return null;
        }

        List<eb_2> list = null;
        try {

            String whereClause = null;

            // A negative type leaves the where clause null, and the query then returns the whole
            // table.
            if (type >= 0) {

                whereClause = new StringBuilder(StringDecoder._se_v1("").intern()).append(type).toString();
            }

            // The table name, the where-clause prefix and the column names all come from
            // StringDecoder calls; the same names must match those used by a(eb_2) and a(Cursor).
            cursor = db.query(StringDecoder._se_v1("").intern(), null, whereClause, null, null, null, null);

            if (cursor == null) {
                return null;
            }

            StringBuilder builder = new StringBuilder();

            list = new ArrayList<eb_2>();

            // Rows are read in cursor order; good rows go into the list and bad rows only add text
            // to the delete clause.
            while (cursor.moveToNext()) {

                eb_2 oneRecord = a(cursor);

                // A null record means a(Cursor) threw, so this row's id is appended to the clause
                // that removes broken rows.
                if (oneRecord != null) {
                    list.add(oneRecord);
                } else {
                    // Delete it if has exception in mapping
                    try {
                        // If even the id cannot be read, the row is only logged and stays in the
                        // table.
                        long id = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        builder.append(StringDecoder._se_v1("").intern())
                                .append(StringDecoder._se_v1("").intern())
                                .append(StringDecoder._se_v1("").intern())
                                .append(id);
                    } catch (Throwable e) {
                        BuglyLog.error(StringDecoder._se_v1("").intern());
                    }
                }
            }

            // The builder stays empty when every row mapped, and then no delete is run.
            String signalOldString = builder.toString();

            if (signalOldString.length() > 0) {

                // The first four characters are cut from the front of the accumulated text before
                // it is used as the where clause.
                signalOldString = signalOldString.substring(4);

                // The delete runs before the cursor is closed in finally, on the same handle.
                int del = db.delete(StringDecoder._se_v1("").intern(), signalOldString, null);

                BuglyLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), del);
            }
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }

            return null;
        } finally {
            // The cursor is closed on every path, including the early return when it was
            // null-checked and the catch that returns null.
            if (cursor != null) {
                cursor.close();
            }

            // The database is closed only when c is true; db cannot be null here because the null
            // case already returned.
            if (c) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Builds a map from key field f to blob g for all second-layout records of the given type,
     * using b(int); records with a null blob are skipped.
     */
    public final Map<String, byte[]> a(int type, g4_2 callback) {

        Map<String, byte[]> map = null;

        try {

            // b(int) may also delete broken rows of this type as a side effect of the read.
            List<eb_2> list = b(type);

            if (list != null) {

                map = new HashMap<String, byte[]>();

                // If two records share a key, HashMap.put keeps the one read last in cursor order.
                for (eb_2 oneRecord : list) {
                    if (oneRecord.g != null) {
                        // Keys come from field f, which b(Cursor) fills from the key column; a
                        // null key is allowed by HashMap.
                        map.put(oneRecord.f, oneRecord.g);
                    }
                }
            }
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {

            // The callback gets null when b(int) returned null or threw, and an empty map when the
            // type has no rows.
            if (callback != null) {
                callback.a(map);
            }
        }

        return map;
    }

    /**
     * The async branch returns null at once; the map only reaches the callback once the task has
     * run.
     */
    public Map<String, byte[]> a(int type, g4_2 callback, boolean isSync) {
        if (!isSync) {
            a_2 task = new a_2(a_2.x, callback);
            task.a(type);
            TaskExecutor.getInstance().post(task);
            return null;
        } else {
            return a(type, callback);
        }
    }

    /**
     * Deletes the first-layout rows whose ids match the given records; null or empty input does
     * nothing.
     */
    public synchronized void a(List<eb_2> recordList) {

        // Without this check an empty list would produce an empty where clause, which would delete
        // every row.
        if (recordList == null || recordList.size() == 0) {
            return;
        }

        SQLiteDatabase db = b.getWritableDatabase();

        if (db == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();

        // Each record adds the same decoded prefix followed by its id, building a chain of id
        // conditions.
        for (eb_2 oneRecord : recordList) {

            builder.append(StringDecoder._se_v1("").intern()).append(oneRecord.a);
        }

        String idListString = builder.toString();

        // Always true once the list is non-empty, since every pass through the loop appends text.
        if (idListString.length() > 0) {

            // This substring runs outside the try block, so an exception here is not caught by
            // this method.
            idListString = idListString.substring(4);
        }

        // Clears the builder; idListString already holds its own copy of the text.
        builder.setLength(0);

        try {

            // The delete uses the record ids exactly as stored in field a; records whose id was
            // never set add conditions that match no saved row.
            int count = db.delete(StringDecoder._se_v1("").intern(), idListString, null);
            BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), count);

        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {

            // db cannot be null here because the null case returned before the try.
            if (c) {
                db.close();
            }
        }
    }

    /**
     * Deletes second-layout rows by id, and also by key when the key is not blank; returns true
     * only if at least one row was removed.
     */
    public final synchronized boolean a(int id, String key, g4_2 callback) {

        Boolean writeCount = false;

        SQLiteDatabase db = null;

        try {

            db = b.getWritableDatabase();

            if (db != null) {

                // A blank key, as judged by CommonUtils.isBlank, deletes every row with this id; a
                // non-blank key is appended between two decoded fragments to narrow the match to
                // that key.
                String whereClause =
                        CommonUtils.isBlank(key)
                                ? new StringBuilder(StringDecoder._se_v1("").intern())
                                .append(id)
                                .toString()
                                : new StringBuilder(StringDecoder._se_v1("").intern())
                                .append(id)
                                .append(StringDecoder._se_v1("").intern()).append(key)
                                .append(StringDecoder._se_v1("").intern()).toString();
                int result = db.delete(StringDecoder._se_v1("").intern(), whereClause, null);

                BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), result);
                // Zero deleted rows gives false, the same answer as a failure, so callers cannot
                // tell no match from an error.
                if (result > 0) {
                    writeCount = true;
                }
            }

            return writeCount;
        } catch (Throwable e) {

            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {
            // The callback gets the boxed result, which is still false when an exception was
            // caught.
            if (callback != null) {
                callback.a(writeCount);
            }

            if (c && db != null) {
                db.close();
            }
        }

        return writeCount;
    }

    /**
     * The async branch returns false no matter what the delete later does; the real answer only
     * reaches the callback.
     */
    public boolean a(int id, String key, g4_2 callback, boolean isSync) {
        if (!isSync) {
            a_2 task = new a_2(a_2.y, callback);
            task.a(id, key);
            TaskExecutor.getInstance().post(task);
            return false;
        } else {
            return a(id, key, callback);
        }
    }

    /**
     * Stores one keyed blob for the given id through c(eb_2), stamping the record with the current
     * time in field e.
     */
    public final boolean a(int id, String key, byte[] blobData, g4_2 callback) {

        boolean writeCount = false;

        try {

            eb_2 record = new eb_2();
            record.a = id;
            record.f = key;
            // The timestamp is taken when the call runs, so an async write records the time the
            // task runs, not the time it was queued.
            record.e = System.currentTimeMillis();
            record.g = blobData;

            // c(eb_2) returns false for a blank key, because b(eb_2) returns null for such
            // records.
            writeCount = c(record);
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.a(writeCount);
            }
        }

        return writeCount;
    }

    /**
     * Queues or runs the keyed blob write; see the next comment for what the async branch returns.
     */
    public boolean a(int id, String key, byte[] blobData, g4_2 callback, boolean isSync) {
        if (!isSync) {
            a_2 task = new a_2(a_2.w, callback);
            task.a(id, key, blobData);
            TaskExecutor.getInstance().post(task);
            // The async branch returns true before the write has been tried; only the callback
            // reports whether it worked.
            return true;
        } else {
            return a(id, key, blobData, callback);
        }
    }

    /**
     * Builds the column values for the second row layout, which holds id a, key f, timestamp e and
     * blob g; a null record or a blank key gives null and stops c(eb_2) from writing.
     */
    public ContentValues b(eb_2 crashRecord) {

        if (crashRecord == null || CommonUtils.isBlank(crashRecord.f)) {
            return null;
        }

        try {

            ContentValues values = new ContentValues();

            // As in a(eb_2), a non-positive id leaves the id column out so the insert assigns one.
            if (crashRecord.a > 0) {
                values.put(StringDecoder._se_v1("").intern(), crashRecord.a);
            }

            values.put(StringDecoder._se_v1("").intern(), crashRecord.f);

            values.put(StringDecoder._se_v1("").intern(), crashRecord.e);

            if (crashRecord.g != null) {
                values.put(StringDecoder._se_v1("").intern(), crashRecord.g);
            }

            return values;
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reads one second-layout row; any read failure gives null, and b(int) then deletes that row
     * by its key.
     */
    public eb_2 b(Cursor cursor) {

        if (cursor == null) {
            return null;
        }

        try {

            eb_2 crashRecord = new eb_2();

            // A column missing from the cursor makes getColumnIndex return -1, and the read throws
            // into the catch below.
            crashRecord.a = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.e = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.f = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            crashRecord.g = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            return crashRecord;
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Loads all second-layout records of one type and deletes rows of that type that could not be
     * mapped; unlike a(int), a negative type is put into the where clause like any other value.
     */
    public final synchronized List<eb_2> b(int type) {

        SQLiteDatabase db = null;

        List<eb_2> list = null;
        Cursor cursor = null;
        try {

            db = b.getWritableDatabase();

            if (db == null) {
                return null;
            }

            // The type is always appended, so there is no read-all case here.
            String whereClause = new StringBuilder(StringDecoder._se_v1("").intern()).append(type).toString();

            cursor = db.query(StringDecoder._se_v1("").intern(), null, whereClause, null, null, null, null);

            if (cursor == null) {
                return null;
            }

            StringBuilder builder = new StringBuilder();

            list = new ArrayList<eb_2>();

            while (cursor.moveToNext()) {

                eb_2 oneRecord = b(cursor);
                if (oneRecord != null) {
                    list.add(oneRecord);
                } else {
                    // Delete it if has exception in mapping
                    try {
                        String key = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                        builder.append(StringDecoder._se_v1("").intern())
                                .append(StringDecoder._se_v1("").intern())
                                .append(StringDecoder._se_v1("").intern())
                                .append(key);
                    } catch (Throwable e) {
                        BuglyLog.error(StringDecoder._se_v1("").intern());
                    }
                }
            }

            // Extra conditions are added only when some row failed to map, and they tie the delete
            // to this type as well as the broken keys.
            if (builder.length() > 0) {

                // The type condition is appended after the key conditions, so rows with the same
                // key but another type are not removed.
                builder.append(StringDecoder._se_v1("").intern())
                        .append(StringDecoder._se_v1("").intern())
                        .append(
                                StringDecoder._se_v1("").intern())
                        .append(type);

                // The first four characters of the built clause are removed before the delete
                // runs.
                int del = db.delete(StringDecoder._se_v1("").intern(), builder.toString().substring(4), null);

                BuglyLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), del);
            }
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }

            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Guarded by a null check because db is assigned inside the try and may still be null
            // if opening failed.
            if (c && db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Deletes every first-layout row of one type, or clears the table when type is negative, since
     * SQLiteDatabase.delete with a null where clause removes all rows.
     */
    public synchronized void c(int type) {

        SQLiteDatabase db = null;

        db = b.getWritableDatabase();

        if (db == null) {
            return;
        }

        String whereClause = null;

        // Take care with negative values: they turn this into a delete of the whole table, not a
        // no-op.
        if (type >= 0) {

            whereClause = new StringBuilder(StringDecoder._se_v1("").intern()).append(type).toString();
        }

        try {

            // The number of deleted rows is only logged; the method returns nothing to the caller.
            int count = db.delete(StringDecoder._se_v1("").intern(), whereClause, null);
            BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), count);

        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        } finally {

            if (c) {
                db.close();
            }
        }
    }

    /**
     * Inserts or replaces one second-layout record and, on success, writes the new row id back
     * into its field a so the record can later be deleted by id.
     */
    public final synchronized boolean c(eb_2 crashRecord) {

        if (crashRecord == null) {

            return false;
        }

        SQLiteDatabase db = null;

        try {

            db = b.getWritableDatabase();

            if (db == null) {

                return false;
            }

            // A blank key gives null here, so keyless records are never written.
            ContentValues values = b(crashRecord);
            if (values == null) {

                return false;
            }

            // The table name and null-column hack come from StringDecoder calls; a negative result
            // means replace failed.
            long id = db.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), values);
            if (id < 0) {
                return false;
            }

            BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            // Update the record id
            crashRecord.a = id;
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }

            return false;
        } finally {
            if (c && db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Same flow as c(eb_2) but for the first row layout, using a(eb_2) to build the values and
     * also writing the row id back into field a.
     */
    public synchronized boolean d(eb_2 crashRecord) {

        if (crashRecord == null) {

            return false;
        }

        SQLiteDatabase db = null;

        try {

            db = b.getWritableDatabase();

            if (db == null) {

                return false;
            }

            // Only a null record gives null values here; unlike the second layout, no key field is
            // required.
            ContentValues values = a(crashRecord);
            if (values == null) {

                return false;
            }

            long id = db.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), values);
            if (id < 0) {
                return false;
            }

            BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            // Update the record id
            crashRecord.a = id;

        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }

            return false;
        } finally {
            if (c && db != null) {
                db.close();
            }
        }

        return true;
    }

    // Runs one database operation on a worker thread
    public class a_2 extends Thread {
        /**
         * Type codes chosen in the constructor; run() uses them to choose which synchronous method
         * of the outer instance to call with the saved arguments.
         */
        public static final int t = 1;
        public static final int u = 2;
        public static final int v = 3;
        public static final int w = 4;
        public static final int x = 5;
        public static final int y = 6;

        /**
         * b holds the type code and c the callback; the other fields hold arguments saved by the
         * a(...) overloads, and fields that a given task type never sets keep their defaults.
         */
        public int b;
        public g4_2 c;
        public int p;
        public byte[] r;
        public String n;
        public String[] o;
        public String d;
        public ContentValues e;
        public boolean f;
        public String[] g;
        public String h;
        public String[] i;
        public String j;
        public String k;
        public String l;
        public String m;
        public String q;

        /**
         * The task is an inner class, so it runs its operation on the h4_2 instance that created
         * it and shares its locking.
         */
        public a_2(int taskType, g4_2 callback) {
            this.b = taskType;
            this.c = callback;
        }

        /**
         * Saves the type argument for task x, which reads the key-to-blob map.
         */
        public void a(int key) {
            this.p = key;
        }

        public void a(int key, String keyString) {
            this.p = key;
            this.q = keyString;
        }

        public void a(int key, String keyString, byte[] data) {
            this.p = key;
            this.q = keyString;
            this.r = data;
        }

        public void a(String tableName, ContentValues values) {
            this.d = tableName;
            this.e = values;
        }

        public void a(String tableName, String whereClause, String[] whereArgs) {
            this.d = tableName;
            this.n = whereClause;
            this.o = whereArgs;
        }

        /**
         * Saves every query argument for task v; the other overloads share the field d for the
         * table name.
         */
        public void a(boolean distinct, String tableName, String[] columns, String selection
                , String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            this.f = distinct;
            this.d = tableName;
            this.g = columns;
            this.h = selection;
            this.i = selectionArgs;
            this.j = groupBy;
            this.k = having;
            this.l = orderBy;
            this.m = limit;
        }

        /**
         * All synchronous targets are synchronized on the outer instance, so queued tasks run one
         * at a time with respect to calls made directly on it.
         */
        @Override
        public void run() {

            // An unknown type code does nothing and never calls the callback.
            switch (b) {
                case t:
                    h4_2.this.a(d, e, c);
                    break;
                case u:
                    h4_2.this.a(d, n, o, c);
                    break;
                // The query result is used only through the callback, because the cursor is closed
                // right after it.
                case v:
                    Cursor cursor = h4_2.this.a(f, d, g, h, i
                            , j, k, l, m, c);
                    // Closing here releases the cursor the synchronous query left open, so a
                    // callback must not keep it for later use.
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                case w:
                    h4_2.this.a(p, q, r, c);
                    break;
                case x:
                    h4_2.this.a(p, c);
                    break;
                case y:
                    h4_2.this.a(p, q, c);
                    break;
                default:
                    break;
            }
        }
    }
}
