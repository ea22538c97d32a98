package com.tencent.rmonitor.common.util

/** The two values the app hands the monitors for their foreground records: the name it runs under and a flag. */
object ForegroundChecker {
    @Volatile
    var foregroundName: String = ""

    @Volatile
    var foregroundFlag: String = ""
}
