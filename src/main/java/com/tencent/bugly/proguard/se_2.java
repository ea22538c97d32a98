/*
 * Stores string key-value pairs grouped under a type string in the database returned by h4_2.a(),
 * reading, inserting and deleting rows through that object's a methods. Writes go through c(code,
 * key, value), which builds each row with b(code, key, value) and stamps it with the current
 * wall-clock time, while load turns the rows of one type back into a map. clear asks c() which
 * types to drop and hands them to removeAll, which deletes them in batches. b() and c(action)
 * bracket load, putAll and clear, sharing field a as a start time so that elapsed milliseconds are
 * logged in debug mode only. A missing database makes every operation return early without
 * throwing.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class se_2 implements KeyValueStore {
    /**
     * Running total of per-row counts in c() at or above which a type is picked for deletion by
     * clear.
     */
    public static final int b = 10000;
    /**
     * One shared start-time slot, so a logged duration is only right when each b() is followed by
     * its own c(action) before the next b().
     */
    public long a = 0L;

    @Override
    public Map<String, String> load(String type) {
        String empty2 = StringDecoder._se_v1("").intern();
        String empty3 = StringDecoder._se_v1("").intern();
        // An empty type or a missing database yields null rather than an empty map.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        h4_2 db = h4_2.a();
        if (db == null) {
            return null;
        }
        b();
        Map<String, String> result = new HashMap<>();
        Cursor cursor = null;
        try {
            // The type is passed as the only selection argument, and two of the four requested
            // columns are read below as key and value.
            cursor = db.a(false, StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern(), empty3, empty2, StringDecoder._se_v1("").intern()}, StringDecoder._se_v1("").intern(), new String[]{type}, null, null, StringDecoder._se_v1("").intern(), null, null, true);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex(empty3));
                    String value = cursor.getString(cursor.getColumnIndex(empty2));
                    // Empty keys are dropped and null values become empty strings, so the map
                    // holds no null values; a repeated key keeps the last row read.
                    if (!TextUtils.isEmpty(key)) {
                        if (value == null) {
                            value = "";
                        }
                        result.put(key, value);
                    }
                }
            }
        } catch (Throwable t) {
            // A failure partway through is logged, and the pairs gathered so far are still
            // returned.
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{0});
        }
        // Runs after the try, so the cursor is closed whether or not reading failed.
        a(cursor);
        c(StringDecoder._se_v1("").intern());
        return result;
    }

    @Override
    public void put(String type, String key, String value) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            return;
        }
        // A null value is allowed here; b() stores it as an empty string.
        c(type, key, value);
    }

    @Override
    public void putAll(String type, Map<String, String> keyValues) {
        if (TextUtils.isEmpty(type) || keyValues == null || keyValues.isEmpty()) {
            return;
        }
        b();
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key)) {
                String value = entry.getValue();
                // Each entry is inserted by its own call, so a failed insert is logged and the
                // rest still go in.
                c(type, key, value);
            }
        }
        c(StringDecoder._se_v1("").intern());
    }

    @Override
    public void clear() {
        b();
        // c() returns null when there is no database; removeAll then returns at once.
        List<String> keys = c();
        removeAll(keys);
        c(StringDecoder._se_v1("").intern());
    }

    @Override
    public void remove(String type) {
        h4_2 db = h4_2.a();
        if (db == null) {
            return;
        }
        // String.valueOf turns a null type into the text "null" instead of failing.
        a(db, StringDecoder._se_v1("").intern(), new String[]{String.valueOf(type)});
    }

    @Override
    public void removeAll(List<String> types) {
        if (types == null || types.isEmpty()) {
            return;
        }
        h4_2 db = h4_2.a();
        if (db == null) {
            return;
        }
        int size = types.size();
        // delete in batches of at most 30 types per statement
        int maxPacketSize = 30;
        // Ceiling division: 65 types give (65 + 29) / 30 = 3 statements covering 30, 30 and 5
        // types.
        int loops = (size + (maxPacketSize - 1)) / maxPacketSize;
        StringBuilder whereBuilder = new StringBuilder(1024);
        int pos = 0;
        for (int i = 0; i < loops && pos < size; i++) {
            // Cleared for each batch so no earlier batch's types leak into the next statement.
            whereBuilder.setLength(0);
            whereBuilder.append(StringDecoder._se_v1("").intern());
            whereBuilder.append(StringDecoder._se_v1("").intern());
            int whereLimit = 0;
            while (whereLimit < maxPacketSize && pos < size) {
                if (whereLimit > 0) {
                    // The separator goes only before the second and later types of a batch.
                    whereBuilder.append(StringDecoder._se_v1("").intern());
                }
                String quotation = StringDecoder._se_v1("").intern();
                whereBuilder.append(quotation);
                whereBuilder.append(types.get(pos));
                whereBuilder.append(quotation);
                whereLimit++;
                pos++;
            }
            whereBuilder.append(StringDecoder._se_v1("").intern());
            a(db, whereBuilder.toString(), null);
        }
    }

    /**
     * Negative delete results are logged, and exceptions are logged instead of thrown, so callers
     * never see a failure.
     */
    public final void a(h4_2 db, String where, String[] whereArgs) {
        try {
            int rowsDeleted = db.a(StringDecoder._se_v1("").intern(), where, whereArgs, null, true);
            if (rowsDeleted < 0) {
                BuglyLog.debug(StringDecoder._se_v1("").intern(), Integer.valueOf(rowsDeleted));
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
    }

    /**
     * A null value is stored as an empty string, and the timestamp is taken fresh on each call.
     */
    public final ContentValues b(String code, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), code);
        String skey = StringDecoder._se_v1("").intern();
        cv.put(skey, key);
        String svalue = StringDecoder._se_v1("").intern();
        if (value == null) {
            value = "";
        }
        cv.put(svalue, value);
        String timeName = StringDecoder._se_v1("").intern();
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        cv.put(timeName, currentTime);
        return cv;
    }

    public final void b() {
        if (CrashSdkBootstrap.debugMode) {
            this.a = SystemClock.elapsedRealtime();
        }
    }

    public final void c(String action) {
        if (CrashSdkBootstrap.debugMode) {
            long endTime = SystemClock.elapsedRealtime();
            long elapsed = endTime - this.a;
            BuglyLog.info(StringDecoder._se_v1("").intern(), action, Long.valueOf(elapsed));
        }
    }

    /**
     * Errors from closing are swallowed so cleanup cannot break the caller.
     */
    public final void a(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Walks rows of type and count and lists types once the running total reaches b: counts 4000,
     * 5000, 3000 give totals 4000, 9000, 12000, so only the third type is listed. Negative counts
     * are skipped, so the total never falls and every later row is listed too. Returns null
     * without a database, and on a failure the types listed so far.
     */
    public final List<String> c() {
        String codeKey = StringDecoder._se_v1("").intern();
        h4_2 db = h4_2.a();
        Cursor cursor = null;
        if (db == null) {
            return null;
        }
        List<String> resultList = new ArrayList<>();
        try {
            String countName = StringDecoder._se_v1("").intern();
            cursor = db.a(true, StringDecoder._se_v1("").intern(), new String[]{codeKey, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, null, null, StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern(), null, null, true);
            if (cursor != null) {
                int total = 0;
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex(codeKey));
                    int count = cursor.getInt(cursor.getColumnIndex(countName));
                    if (count >= 0) {
                        total += count;
                    }
                    if (total >= b) {
                        resultList.add(type);
                    }
                }
            }
            int size = resultList.size();
            BuglyLog.info(StringDecoder._se_v1("").intern(), Integer.valueOf(size));
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
        a(cursor);
        return resultList;
    }

    public final void c(String code, String key, String value) {
        h4_2 db = h4_2.a();
        if (db == null) {
            return;
        }
        try {
            ContentValues cv = b(code, key, value);
            String oneTree = StringDecoder._se_v1("").intern();
            // A negative row id means the insert failed; it is logged with the type and key.
            long row = db.a(oneTree, cv, null, true);
            if (row < 0L) {
                BuglyLog.debug(StringDecoder._se_v1("").intern(), code, key);
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
    }
}
