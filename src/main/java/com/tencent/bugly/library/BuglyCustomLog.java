package com.tencent.bugly.library;

import com.tencent.bugly.proguard.BuglyLog;
import com.tencent.rmonitor.common.logger.LogState;

/** The app's own log lines, written into the SDK's log. */
public class BuglyCustomLog {
    public static void i(String tag, String msg) {
        BuglyLog.logWithState(LogState.INFO, "%s %s", tag, msg);
    }

    public static void e(String tag, String msg) {
        BuglyLog.logWithState(LogState.ERROR, "%s %s", tag, msg);
    }
}
