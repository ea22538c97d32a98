package com.tencent.rmonitor.common.util

import android.content.Context

/** Process name and version name of the running app. */
class a_2 {
    companion object a {
        @JvmStatic
        fun c(context: Context?): String = util.ProcessUtils.getProcessName() ?: (context?.packageName ?: "")

        @JvmStatic
        fun e(context: Context?): String = b_2.b(context)
    }
}
