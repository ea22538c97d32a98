/*
 * Wraps TLogger with a tag, an on/off switch and a numeric level. The log* methods check the
 * switch and delegate to info, warn, error or debug. Those check a level threshold (debug 3, info
 * 4, warn 5, error 6) and prefix the message with the caller's thread name, thread id, file and
 * line, found by scanning the current stack. Both constructors set the level to 2, and nothing
 * here changes it, so every threshold passes and only the switch filters output.
 */
package com.tencent.android.tpush.stat.storage;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import com.tencent.android.tpush.logging.TLogger;

public final class StatLogger {
    private boolean enabled;
    private int level;
    private String tag;

    public StatLogger() {
        this.enabled = true;
        this.level = 2;
        this.tag = _se_v1("").intern();
    }

    public StatLogger(String str) {
        this.enabled = true;
        this.level = 2;
        this.tag = str;
    }

    /**
     * Walks the stack from the innermost frame and skips native frames, Thread frames (which
     * include getStackTrace itself) and this class's own frames. The first frame left is therefore
     * the code that called the logger. Returns null when the stack is null or every frame is
     * skipped.
     */
    private String getCallerInfo() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null) {
            return null;
        }
        for (StackTraceElement stackTraceElement : stackTrace) {
            if (!stackTraceElement.isNativeMethod()) {
                if (!stackTraceElement.getClassName().equals(Thread.class.getName())) {
                    if (!stackTraceElement.getClassName().equals(StatLogger.class.getName())) {
                        return _se_v1("").intern() + Thread.currentThread().getName() + _se_v1("").intern() + Thread.currentThread().getId() + _se_v1("").intern() + stackTraceElement.getFileName() + _se_v1("").intern() + stackTraceElement.getLineNumber() + _se_v1("").intern();
                    }
                }
            }
        }
        return null;
    }

    /**
     * When no caller info is found, the message is obj.toString(), so a null obj throws. When
     * caller info is found, string concatenation renders a null obj as "null". warn, error and
     * debug follow the same pattern.
     */
    public void info(Object obj) {
        if (this.level <= 4) {
            String callerInfo = getCallerInfo();
            if (callerInfo == null) {
                callerInfo = obj.toString();
            } else {
                callerInfo = callerInfo + _se_v1("").intern() + obj;
            }
            TLogger.i(this.tag, callerInfo);
        }
    }

    public void printError(Throwable th) {
        if (this.level <= 6) {
            // Passes an empty message along with the throwable, so the output carries only the
            // exception and its stack trace.
            TLogger.e(this.tag, "", th);
        }
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Checks only the switch; the level threshold is applied inside info.
     */
    public void logInfo(Object obj) {
        if (isEnabled()) {
            info(obj);
        }
    }

    public void logException(Throwable th) {
        if (isEnabled()) {
            printError(th);
        }
    }

    public void warn(Object obj) {
        if (this.level <= 5) {
            String callerInfo = getCallerInfo();
            if (callerInfo == null) {
                callerInfo = obj.toString();
            } else {
                callerInfo = callerInfo + _se_v1("").intern() + obj;
            }
            TLogger.w(this.tag, callerInfo);
        }
    }

    public void logWarn(Object obj) {
        if (isEnabled()) {
            warn(obj);
        }
    }

    public void error(Object obj) {
        if (this.level <= 6) {
            String callerInfo = getCallerInfo();
            if (callerInfo == null) {
                callerInfo = obj.toString();
            } else {
                callerInfo = callerInfo + _se_v1("").intern() + obj;
            }
            TLogger.e(this.tag, callerInfo);
        }
    }

    public void logError(Object obj) {
        if (isEnabled()) {
            error(obj);
        }
    }

    public void debug(Object obj) {
        if (this.level <= 3) {
            String callerInfo = getCallerInfo();
            if (callerInfo == null) {
                callerInfo = obj.toString();
            } else {
                callerInfo = callerInfo + _se_v1("").intern() + obj;
            }
            TLogger.d(this.tag, callerInfo);
        }
    }

    public void logDebug(Object obj) {
        if (isEnabled()) {
            debug(obj);
        }
    }
}
