/*
 * Routes every log call through out. out sends the call to the app's LoggerInterface when one is
 * set, and to logcat otherwise. v, d, i and w print only while setDebug(true) holds, but e prints
 * regardless. Both fields are volatile, so a sink or switch set on one thread is seen by the
 * threads that log.
 */
package com.tencent.tpns.baseapi.base.logger;

import android.util.Log;

/**
 * The push SDK's base logger. Writes to the sink the app set ({@link #setLogger}), else to logcat.
 * The doubled names (ii, ww, ee, dd) are the lines kept even when debug logging is off.
 */
public class TBaseLogger {
    private static volatile LoggerInterface sink;
    private static volatile boolean debug;

    public static void setLogger(LoggerInterface logger) {
        sink = logger;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void v(String tag, String msg) {
        if (debug) out(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        if (debug) out(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        if (debug) out(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        if (debug) out(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (debug) out(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    public static void dd(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    public static void ii(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    public static void ww(String tag, String msg) {
        out(Log.WARN, tag, msg, null);
    }

    public static void ww(String tag, String msg, Throwable t) {
        out(Log.WARN, tag, msg, t);
    }

    public static void ee(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void ee(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    static void out(int level, String tag, String msg, Throwable t) {
        // Reading the volatile sink once into a local keeps each call on one target even if
        // setLogger runs concurrently. setLogger(null) sends later calls back to logcat.
        LoggerInterface l = sink;
        if (l == null) {
            // String.valueOf turns a null message into "null" before it reaches Log.println. With
            // a throwable, concatenation does the same and adds the stack trace on a new line.
            if (t == null) Log.println(level, tag, String.valueOf(msg));
            else Log.println(level, tag, msg + '\n' + Log.getStackTraceString(t));
            return;
        }
        // The four named levels map one to one onto the sink's methods. Any other level, Log.ERROR
        // included, goes to the sink's e.
        switch (level) {
            case Log.VERBOSE: if (t == null) l.v(tag, msg); else l.v(tag, msg, t); break;
            case Log.DEBUG: if (t == null) l.d(tag, msg); else l.d(tag, msg, t); break;
            case Log.INFO: if (t == null) l.i(tag, msg); else l.i(tag, msg, t); break;
            case Log.WARN: if (t == null) l.w(tag, msg); else l.w(tag, msg, t); break;
            default: if (t == null) l.e(tag, msg); else l.e(tag, msg, t);
        }
    }
}
