package com.tencent.rmonitor.common.util

import android.content.Context
import android.os.Debug

/** The app monitor data comes from: its package and version. */
object AppInfoProvider {
    @JvmStatic
    fun getAppInfo(context: Context?): String {
        val pkg = context?.packageName ?: return ""
        return pkg + "/" + b_2.b(context)
    }

    @JvmStatic
    fun getAppVersion(context: Context?): String = b_2.b(context)

    @JvmStatic
    fun getProcessName(context: Context?): String = a_2.c(context)

    /** The tag a stored report is kept under: its process. */
    @JvmStatic
    fun resolveTag(context: Context?): String = getProcessName(context)

    /** The bytes allocated in the native heap. */
    @JvmStatic
    fun getNativeHeap(): Long = Debug.getNativeHeapAllocatedSize()
}
