/*
 * Checks crash details and forwards them to CrashReporter2.reportCrash with a numeric level,
 * logging a debug line first. When name, message or detail is null, each method logs a warning and
 * reports nothing.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public class LogHelper {
    /**
     * Only level 5 or 6 is reported; any other level, for example 3, is logged as a warning with
     * its value and dropped.
     */
    public static void logWithLevel(int level, String name, String message, String detail, Map<String, String> map) {
        if (name == null || message == null || detail == null) {
            Object[] noArgs = new Object[0];
            BuglyLog.warn(StringDecoder._se_v1("").intern(), noArgs);
            return;
        } else if (level == 5 || level == 6) {
            Object[] args = {name, message};
            BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
            CrashReporter2.reportCrash(Thread.currentThread(), level, name, message, detail, map);
            return;
        } else {
            Object[] levelArgs = {Integer.valueOf(level)};
            BuglyLog.warn(StringDecoder._se_v1("").intern(), levelArgs);
            return;
        }
    }

    /**
     * Reports on the calling thread with the fixed level 4.
     */
    public static void logDefault(String name, String message, String detail, Map<String, String> map) {
        if (name == null || message == null || detail == null) {
            Object[] noArgs = new Object[0];
            BuglyLog.warn(StringDecoder._se_v1("").intern(), noArgs);
            return;
        }
        Object[] args = {name, message};
        BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
        CrashReporter2.reportCrash(Thread.currentThread(), 4, name, message, detail, map);
    }

    /**
     * Reports against the given thread rather than the caller's, with the fixed level 8.
     */
    public static void logOnThread(Thread thread, String name, String message, String detail, Map<String, String> map) {
        if (name == null || message == null || detail == null) {
            Object[] noArgs = new Object[0];
            BuglyLog.warn(StringDecoder._se_v1("").intern(), noArgs);
            return;
        }
        Object[] args = {name, message};
        BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
        CrashReporter2.reportCrash(thread, 8, name, message, detail, map);
    }
}
