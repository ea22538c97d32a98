package com.tencent.bugly.common.utils

import android.content.Context

/** Process questions the monitor SDK asks about its own process. */
class ProcessUtil {
    companion object {
        @JvmStatic
        fun is64BitProcess(context: Context?): Boolean = android.os.Process.is64Bit()

        @JvmStatic
        fun getCurrentProcessName(context: Context?): String =
            util.ProcessUtils.getProcessName() ?: (context?.packageName ?: "")

        @JvmStatic
        fun getProcessName(context: Context?): String = getCurrentProcessName(context)

        /** The name of process [pid] from its command line, or null when it is not running. */
        @JvmStatic
        fun getProcessNameByCmdLine(pid: Int): String? = getProcessNameByCmdLineInner(pid)

        @JvmStatic
        fun getProcessNameByCmdLineInner(pid: Int): String? = try {
            java.io.File("/proc/$pid/cmdline").readText().trimEnd('\u0000').substringBefore('\u0000').ifEmpty { null }
        } catch (e: Exception) {
            null
        }

        @JvmStatic
        fun isMainProcess(context: Context?): Boolean {
            val name = util.ProcessUtils.getProcessName()
            return context == null || name == null || name == context.packageName
        }
    }
}
