package com.tencent.bugly.common.utils

import android.content.Context

/** Process questions the monitor SDK asks about its own process. */
class ProcessUtil {
    companion object {
        @JvmStatic
        fun is64BitProcess(context: Context?): Boolean = android.os.Process.is64Bit()

        @JvmStatic
        fun isMainProcess(context: Context?): Boolean {
            val name = util.ProcessUtils.getProcessName()
            return context == null || name == null || name == context.packageName
        }
    }
}
