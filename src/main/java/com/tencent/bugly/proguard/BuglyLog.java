/*
 * Routes leveled log calls to the shared Logger2 instance under one static tag, after filtering
 * against the logger's current level. Every level method and its For variant funnel into
 * logWithState, which checks the level first and only then formats the message, so suppressed
 * calls skip String.format. Throwables are turned into text by CommonUtils and then logged with no
 * arguments. Each entry point returns true only when a line was actually written.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import log.Logger2;

import java.util.Locale;

public class BuglyLog {

    /**
     * Tag passed with every message; empty until set elsewhere.
     */
    public static String tag = "";

    public static String format(String pattern, Object... args) {
        // Result returned for a null pattern is a decoded constant.
        String msg = StringDecoder._se_v1("").intern();
        if (pattern == null) {
            return msg;
        } else if (args == null || args.length == 0) {
            return pattern;
        } else {
            return String.format(Locale.US, pattern, args);
        }
    }

    public static boolean info(String format, Object... params) {
        return logWithState(LogState.INFO, format, params);
    }

    public static boolean warn(String format, Object... params) {
        return logWithState(LogState.WARN, format, params);
    }

    public static boolean debug(String format, Object... params) {
        return logWithState(LogState.DEBUG, format, params);
    }

    public static boolean error(String format, Object... params) {
        return logWithState(LogState.ERROR, format, params);
    }

    public static boolean errorFor(Class<?> clazz, String format, Object... params) {
        // The class's simple name and the caller's format are merged through a decoded pattern,
        // and the merged text is formatted again with params inside logWithState.
        String msg = String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), format);
        return logWithState(LogState.ERROR, msg, params);
    }

    public static boolean infoFor(Class<?> clazz, String format, Object... params) {
        String msg = String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), format);
        return logWithState(LogState.INFO, msg, params);
    }

    public static boolean warnFor(Class<?> clazz, String format, Object... params) {
        String msg = String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), format);
        return logWithState(LogState.WARN, msg, params);
    }

    public static boolean debugFor(Class<?> clazz, String format, Object... params) {
        String msg = String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), format);
        return logWithState(LogState.DEBUG, msg, params);
    }

    public static boolean logWithState(LogState state, String msg, Object... params) {
        // A message passes only when the configured state's value is at least the message state's
        // value; e.g. a configured value of 3 against a requested value of 4 returns false before
        // any formatting.
        if (Logger2.INSTANCE.getLogState().getValue() < state.getValue()) {
            return false;
        }
        msg = format(msg, params);
        switch (state) {
            case INFO:
                Logger2.INSTANCE.i(tag, msg);
                return true;
            case DEBUG:
                Logger2.INSTANCE.d(tag, msg);
                return true;
            case WARN:
                Logger2.INSTANCE.w(tag, msg);
                return true;
            case ERROR:
                Logger2.INSTANCE.e(tag, msg);
                return true;
            // States other than the four handled write nothing and return false.
            default:
                break;
        }
        return false;
    }

    public static boolean logThrowable(LogState state, Throwable throwable) {
        // Level is checked before the throwable-to-string conversion, so filtered calls skip
        // building the text.
        if (Logger2.INSTANCE.getLogState().getValue() < state.getValue()) {
            return false;
        }
        String throwableString = CommonUtils.throwableToString(throwable);
        // Called without params, so the throwable text is logged as is.
        return logWithState(state, throwableString);
    }

    public static boolean logWarning(Throwable throwable) {
        return logThrowable(LogState.WARN, throwable);
    }

    public static boolean logError(Throwable throwable) {
        return logThrowable(LogState.ERROR, throwable);
    }

    public static boolean infoLog(String msg, Object... params) {
        return logWithState(LogState.INFO, msg, params);
    }
}
