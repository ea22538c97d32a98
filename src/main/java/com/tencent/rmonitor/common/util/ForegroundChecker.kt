package com.tencent.rmonitor.common.util

import android.content.Context
import com.tencent.bugly.proguard.ActivityLifecycle

/** The two values the app hands the monitors for their foreground records: the name it runs under and a flag. */
object ForegroundChecker {
    @Volatile
    var foregroundName: String = ""

    @Volatile
    var foregroundFlag: String = ""

    /** Whether the app is in the foreground now. */
    @JvmStatic
    fun isForeground(context: Context?): Boolean = ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(context)
}
