/*
 * Describes one SQLite table for subclasses, holding its name, primary key, index name and
 * version, and leaves table setup and creation statements to each subclass. Schema upgrade and
 * downgrade share the same body: each statement from getCreateSqls runs with a decoded prefix
 * placed before it, then the afterExec hook runs. Any Throwable is caught and passed to
 * BuglyLog.logError, and the stack trace is printed only when that call returns false.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

public abstract class DbTable {

    public String indexName;

    public String primaryKey;

    public String tableName;

    public int version;

    /**
     * Subclasses set up their table here with a context, a flag and the crash options.
     */
    public abstract void init(Context paramContext, boolean paramBoolean, CrashOptions paramUserInfoBean);

    /**
     * Returning null makes upgrade and downgrade skip both the statements and afterExec.
     */
    public abstract String[] getCreateSqls();

    /**
     * No-op hook; subclasses override it to act once all statements have run.
     */
    public void afterExec(SQLiteDatabase paramSQLiteDatabase) {
    }

    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        try {
            if (getCreateSqls() != null) {
                String[] arrayOfString = getCreateSqls();
                int i = arrayOfString.length;
                for (int b = 0; b < i; b++) {
                    String str = arrayOfString[b];
                    // The same decoded prefix goes before every statement, so each array entry
                    // holds only the part that follows it.
                    paramSQLiteDatabase.execSQL(StringDecoder._se_v1("")
                            .intern() + str);
                }
                // Runs only when every statement succeeded, because a throw jumps straight to the
                // catch.
                afterExec(paramSQLiteDatabase);
            }
            return;
        } catch (Throwable throwable) {
            // Errors are swallowed, so the caller cannot tell a failed upgrade from a successful
            // one.
            if (!BuglyLog.logError(throwable))
                throwable.printStackTrace();
            return;
        }
    }

    /**
     * Same body as onUpgrade; the version numbers passed in are not used.
     */
    public void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        try {
            if (getCreateSqls() != null) {
                String[] arrayOfString = getCreateSqls();
                int i = arrayOfString.length;
                for (int b = 0; b < i; b++) {
                    String str = arrayOfString[b];
                    paramSQLiteDatabase.execSQL(StringDecoder._se_v1("")
                            .intern() + str);
                }
                afterExec(paramSQLiteDatabase);
            }
            return;
        } catch (Throwable throwable) {
            if (!BuglyLog.logError(throwable))
                throwable.printStackTrace();
            return;
        }
    }

    /**
     * No-op by default; subclasses may react to a new strategy.
     */
    public void onStrategy(StrategyBean paramStrategyBean) {
    }
}
