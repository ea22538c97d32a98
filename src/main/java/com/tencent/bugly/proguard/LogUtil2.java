/*
 * Static logging front end that forwards each level to a replaceable LogPrinter. The default
 * printer writes to android.util.Log and applies String.format only when arguments are given.
 * setLogger swaps the printer for all callers, and a null logger silences every call.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogUtil2 {

    public static LogPrinter defaultLogger = new LogPrinter() {
        @Override
        public void debug(String tag, String message, final Object... args) {
            // With no args the message is used as is, so info(tag, "%d items", 3) logs "3 items"
            // while info(tag, "%d items") logs "%d items".
            Log.d(tag, args == null || args.length == 0 ? message : String.format(message, args));
        }

        @Override
        public void verbose(String tag, String message, final Object... args) {
            Log.v(tag, args == null || args.length == 0 ? message : String.format(message, args));
        }

        @Override
        public void info(String tag, String message, final Object... args) {
            Log.i(tag, args == null || args.length == 0 ? message : String.format(message, args));
        }

        @Override
        public void warn(String tag, String message, final Object... args) {
            Log.w(tag, args == null || args.length == 0 ? message : String.format(message, args));
        }

        @Override
        public void error(String tag, String message, final Object... args) {
            Log.e(tag, args == null || args.length == 0 ? message : String.format(message, args));
        }

        @Override
        public void logThrowable(String tag, Throwable e, String message, final Object... args) {
            if (args == null || args.length == 0) {
                // A null message with no args becomes an empty string before the stack trace is
                // appended.
                message = message != null ? message : "";
            } else {
                message = String.format(message, args);
            }
            // The stack trace text follows the message, joined by a separator string.
            Log.e(tag, message + StringDecoder._se_v1("").intern() + Log.getStackTraceString(e));
        }
    };

    /**
     * Starts as defaultLogger; setLogger(null) turns every static method below into a no-op.
     */
    public static LogPrinter logger = defaultLogger;

    public static LogPrinter getLogger() {
        return logger;
    }

    public static void setLogger(LogPrinter logger) {
        LogUtil2.logger = logger;
    }

    public static void verbose(String tag, String message, final Object... args) {
        if (logger != null) {
            logger.verbose(tag, message, args);
        }
    }

    public static void debug(String tag, String message, final Object... args) {
        if (logger != null) {
            logger.debug(tag, message, args);
        }
    }

    public static void info(String tag, String message, final Object... args) {
        if (logger != null) {
            logger.info(tag, message, args);
        }
    }

    public static void warn(String tag, String message, final Object... args) {
        if (logger != null) {
            logger.warn(tag, message, args);
        }
    }

    public static void error(String tag, String message, final Object... args) {
        if (logger != null) {
            logger.error(tag, message, args);
        }
    }

    public static void logThrowable(String tag, Throwable e, String message, final Object... args) {
        if (logger != null) {
            logger.logThrowable(tag, e, message, args);
        }
    }

    /**
     * Implementations receive the raw message and args, so formatting is up to each of them.
     */
    public interface LogPrinter {
        void debug(String tag, String message, final Object... args);
        void verbose(String tag, String message, final Object... args);
        void info(String tag, String message, final Object... args);
        void warn(String tag, String message, final Object... args);
        void error(String tag, String message, final Object... args);
        void logThrowable(String tag, Throwable e, String message, final Object... args);
    }
}
