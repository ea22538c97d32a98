package com.tencent.rmonitor.common.util

import android.content.Context

/** The app's version name (b) and version code (c) from its PackageInfo. */
class b_2 {
    companion object a {
        @JvmStatic
        fun b(context: Context?): String = try {
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: ""
        } catch (e: Exception) {
            ""
        }

        @JvmStatic
        fun c(context: Context?): String = try {
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.longVersionCode?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
