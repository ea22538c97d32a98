/*
 * Opens and maintains a SQLite database through Android's SQLiteOpenHelper, retrying failed opens
 * and handing table-specific work to a list of DbTable callbacks. The constructor builds the file
 * name from DATABASE_NAME plus a decoded suffix and passes DATABASE_VERSION, so on the first open
 * the platform helper decides whether onCreate, onUpgrade or onDowngrade runs. onCreate executes a
 * fixed sequence of SQL statements and then calls afterExec on each DbTable. Upgrade and downgrade
 * first notify each DbTable, then run createTables; on success they rebuild through onCreate, and
 * on failure they delete the database file if it is writable. Every method that touches the
 * database is synchronized on the helper instance, so two threads sharing one instance run them
 * one at a time.
 */
package com.tencent.bugly.proguard;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TEXT_A = "";
    /**
     * Not final, so assigning a different value before construction changes the file name built
     * for later instances. onDowngrade and onUpgrade resolve the file path from this value alone.
     */
    public static String DATABASE_NAME = "";
    /**
     * Passed to the platform helper as the schema version. When it differs from the version stored
     * in an existing file, the helper calls onUpgrade if the stored version is lower and
     * onDowngrade if it is higher. Not final, so the value is read at construction time.
     */
    public static int DATABASE_VERSION = 29;
    /**
     * Equals the attempt limit at which both open loops below stop.
     */
    public static final int MAX_OPEN_RETRIES = 5;
    public static final String TEXT_D = "";
    public static final String TEXT_E = "";
    public static final String TEXT_F = "";
    public static final String TEXT_G = "";
    public static final String TEXT_H = "";
    public static final String TEXT_I = "";
    public static final String TEXT_J = "";
    public static final String TEXT_K = "";
    public static final String TEXT_L = "";
    public static final String TEXT_M = "";
    public static final String TEXT_N = "";
    public static final String TEXT_O = "";
    public static final String TEXT_P = "";
    public static final String TEXT_Q = "";
    public static final String TEXT_R = "";
    public static final String TEXT_S = "";
    public static final String TEXT_T = "";
    public static final String TEXT_U = "";
    public static final String TEXT_V = "";
    public static final String TEXT_W = "";
    public static final String TEXT_X = "";
    public static final String TEXT_Y = "";
    public static final String TEXT_Z = "";
    /**
     * Used only to locate the database file for deletion when a schema rebuild fails.
     */
    public Context context;
    /**
     * DbTable callbacks notified after creation and on version changes, in list order. May be
     * null, and every use checks for that before iterating.
     */
    public List<DbTable> listeners;

    public DatabaseHelper(Context context, List<DbTable> list) {
        // buildDatabaseName runs as an argument to super(...), before this object's fields exist,
        // which is why it is static. No file is opened here; the platform helper opens it on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, buildDatabaseName(context), null, DATABASE_VERSION);
        this.context = context;
        this.listeners = list;
    }

    // Builds the database file name; the user info instance must not be null.
    private static String buildDatabaseName(Context context) {
        // The file name is DATABASE_NAME with a fixed decoded suffix appended.
        String name = DATABASE_NAME + StringDecoder._se_v1("").intern();
        // Throws NullPointerException and aborts construction when no instance comes back for this
        // context. The returned instance does not contribute to the name.
        Objects.requireNonNull(UserInfoManager.getInstance(context));
        return name;
    }

    /**
     * Runs one statement for each of the three names in the array, each built as the same decoded
     * prefix followed by that name. Returns true only when all three succeed. The first failure
     * skips the remaining statements and returns false, which upgrade and downgrade use to choose
     * between rebuilding and deleting the file.
     */
    public synchronized boolean createTables(SQLiteDatabase database) {
        boolean success;
        try {
            for (String str : new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
                    .intern()}) {
                // The empty bind-argument array means the statement text carries everything and
                // nothing is bound.
                database.execSQL(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(str).toString(), new String[0]);
            }
            success = true;
        } catch (Throwable t) {
            // The stack trace is printed only as a fallback, when the logger returns false for the
            // throwable.
            if (!BuglyLog.logWarning(t)) {
                t.printStackTrace();
            }
            success = false;
        }
        return success;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database;
        database = null;
        int i = 0;
        while (true) {
            // Stops once a database is held or five attempts have started; i counts the attempts
            // made so far.
            if (database != null || i >= 5) {
                break;
            }
            i++;
            try {
                // The break leaves the loop at once on success, so no sleep follows a successful
                // open.
                database = super.getReadableDatabase();
                break;
            } catch (Throwable t) {
                // Logs the number of the attempt that just failed, from 1 through 5.
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{i});
                // Only the last failed attempt adds an error-level entry.
                if (i == 5) {
                    BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[0]);
                }
                try {
                    // An interrupt cuts this sleep short and its trace is printed; the loop then
                    // goes on to the next attempt.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null here means all five attempts threw, so callers must check for it.
        return database;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database;
        database = null;
        int i = 0;
        while (true) {
            if (database != null || i >= 5) {
                break;
            }
            i++;
            try {
                database = super.getWritableDatabase();
                break;
            } catch (Throwable t) {
                BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{i});
                if (i == 5) {
                    BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[0]);
                }
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // An extra info entry records that no writable database could be obtained after the
        // retries; null is returned to the caller.
        if (database == null) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
        }
        return database;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized void onCreate(SQLiteDatabase database) {
        try {
            StringBuilder sb = new StringBuilder();
            // Has no effect on a fresh builder; the later setLength(0) calls are what keep one
            // statement's text out of the next.
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            // The exact text is logged before it runs, so the SQL of a failing statement appears
            // in the debug log just ahead of the warning.
            BuglyLog.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            // Resets the builder so the next statement starts empty; without this reset the second
            // statement would be appended to the first and executed as one text.
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            BuglyLog.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            BuglyLog.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            BuglyLog.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            BuglyLog.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            BuglyLog.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            BuglyLog.debug(sb.toString());
            database.execSQL(sb.toString(), new String[0]);
            sb.setLength(0);
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(StringDecoder._se_v1("").intern());
            // Kept in a local so the logged text and the executed text are the same string.
            String sql = sb.toString();
            BuglyLog.debug(sql);
            database.execSQL(sql, new String[0]);
            sb.setLength(0);
            // Built as one chained expression, but follows the same reset, append, log, execute
            // pattern as the statements above.
            String sql2 = sb.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern())
                    .append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern())
                    .toString();
            BuglyLog.debug(sql2);
            database.execSQL(sql2, new String[0]);
        } catch (Throwable t) {
            // Any throwable from the statements is logged and swallowed, so a statement failure
            // does not abort the open that triggered onCreate.
            if (!BuglyLog.logWarning(t)) {
                t.printStackTrace();
            }
        }
        // Callbacks run in list order even when a statement above failed.
        if (this.listeners != null) {
            for (DbTable dbTable : this.listeners) {
                // Each callback has its own try, so one failing DbTable does not stop the rest.
                try {
                    dbTable.afterExec(database);
                } catch (Throwable t) {
                    if (!BuglyLog.logWarning(t)) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    @TargetApi(11)
    public synchronized void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (AppStateUtil.getSdkVersion() >= 11) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{oldVersion, newVersion});
            if (this.listeners != null) {
                for (DbTable dbTable : this.listeners) {
                    try {
                        // Listener failures are logged at error level and stop neither the later
                        // listeners nor the rebuild.
                        dbTable.onDowngrade(database, oldVersion, newVersion);
                    } catch (Throwable t) {
                        if (!BuglyLog.logThrowable(LogState.ERROR, t)) {
                            t.printStackTrace();
                        }
                    }
                }
            }
            // The DbTable callbacks above run before createTables executes, so they act on the
            // database as it was before that step.
            if (createTables(database)) {
                onCreate(database);
            } else {
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
                File databasePath = this.context.getDatabasePath(DATABASE_NAME);
                // Deletion is attempted only for a non-null path the process can write; the result
                // of delete is not used.
                if (databasePath != null && databasePath.canWrite()) {
                    databasePath.delete();
                }
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public synchronized void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{oldVersion, newVersion});
        if (this.listeners != null) {
            for (DbTable dbTable : this.listeners) {
                try {
                    // Each listener receives both versions. A failure is logged at error level and
                    // the loop moves on to the next listener.
                    dbTable.onUpgrade(database, oldVersion, newVersion);
                } catch (Throwable t) {
                    if (!BuglyLog.logThrowable(LogState.ERROR, t)) {
                        t.printStackTrace();
                    }
                }
            }
        }
        // This onCreate call runs the full statement sequence and the afterExec callbacks again on
        // the existing database.
        if (createTables(database)) {
            onCreate(database);
        } else {
            // Reached when any of the three createTables statements threw.
            BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
            File databasePath = this.context.getDatabasePath(DATABASE_NAME);
            if (databasePath != null && databasePath.canWrite()) {
                databasePath.delete();
            }
        }
    }
}
