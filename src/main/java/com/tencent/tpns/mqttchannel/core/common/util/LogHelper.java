/*
 * Logging facade: each method prepends a fixed decoded prefix to the caller's tag and forwards the
 * tag and message to the matching TBaseLogger method.
 */
package com.tencent.tpns.mqttchannel.core.common.util;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

public class LogHelper {
    public static void debug(String tag, String message) {
        TBaseLogger.d(StringDecoder._se_v1("")
                .intern() + tag, message);
    }

    /**
     * Passes the throwable through so the logger receives it along with the message.
     */
    public static void error(String tag, String message, Throwable e) {
        TBaseLogger.e(StringDecoder._se_v1("")
                .intern() + tag, message, e);
    }

    public static void info(String tag, String message) {
        TBaseLogger.i(StringDecoder._se_v1("")
                .intern() + tag, message);
    }

    /**
     * Forwards to TBaseLogger.ii, not to the method that debug uses.
     */
    public static void verbose(String tag, String message) {
        TBaseLogger.ii(StringDecoder._se_v1("")
                .intern() + tag, message);
    }

    public static void warn(String tag, String message) {
        TBaseLogger.w(StringDecoder._se_v1("")
                .intern() + tag, message);
    }

    /**
     * Like error, but with no throwable to pass on.
     */
    public static void logError(String tag, String message) {
        TBaseLogger.e(StringDecoder._se_v1("")
                .intern() + tag, message);
    }
}
