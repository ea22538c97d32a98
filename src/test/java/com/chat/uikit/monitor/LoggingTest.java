/*
 * Checks that Logger2 drops messages below its level value and writes each one under the caller's
 * tag with its parts joined, and that LogBuilder writes under the Logger2 tag only while
 * DebugConfig.debug is true.
 */
package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.logging.LogBuilder;

import com.chat.uikit.ServerTest;
import com.tencent.rmonitor.common.logger.LogState;

import config.DebugConfig;

import java.util.List;
import java.util.stream.Collectors;

import log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

/** The SDK's logger (levels, to logcat) and the popup debug logger (only in a debug build). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoggingTest extends ServerTest {

    /**
     * Returns the messages logged under one tag, in the order they were written, so whole
     * sequences can be compared.
     */
    static List<String> logcat(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void sdkLoggerWritesItsLevelAndPopupLoggerOnlyInDebugBuilds() {
        ShadowLog.clear();
        Logger2.INSTANCE.setPrinter(null);
        // At WARN the debug line is dropped and the error line kept; raising the level to DEBUG
        // lets "now heard" through. Parts are joined with no separator, so "upload " and "failed"
        // become "upload failed".
        Logger2.INSTANCE.setLevelValue(LogState.WARN.getValue());
        Logger2.INSTANCE.debug("RMonitor", "quiet ", "line");
        Logger2.INSTANCE.error("RMonitor", "upload ", "failed");
        Logger2.INSTANCE.setLevelValue(LogState.DEBUG.getValue());
        Logger2.INSTANCE.debug("RMonitor", "now ", "heard");
        // Logger2 is a shared singleton, so the level is put back to WARN to keep debug output out
        // of later tests.
        Logger2.INSTANCE.setLevelValue(LogState.WARN.getValue());
        assertEquals(List.of("upload failed", "now heard"), logcat("RMonitor"));

        // The app is not a debuggable build here: the popup logger stays quiet until it is one.
        assertEquals(false, DebugConfig.debug);
        LogBuilder.LogBuilderFactory.create(4).appendPadded("popup-shown", "true").logAndClear("Popup");
        assertTrue(logcat("Logger2").isEmpty());
        // The flag is static; the finally resets it even if logging throws, so it cannot stay on
        // for other tests.
        DebugConfig.debug = true;
        try {
            LogBuilder.LogBuilderFactory.create(4).appendPadded("popup-shown", "true").logAndClear("Popup");
        } finally {
            DebugConfig.debug = false;
        }
        // The message is the tag, key and value run together with no separator, and it is logged
        // under "Logger2", not under "Popup".
        assertEquals(List.of("Popuppopup-showntrue"), logcat("Logger2"));
    }
}
