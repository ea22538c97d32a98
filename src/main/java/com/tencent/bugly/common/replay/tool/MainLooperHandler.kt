package com.tencent.bugly.common.replay.tool

import android.os.Handler
import android.os.Looper

/** Runs steps on the main thread (where views are drawn). */
class MainLooperHandler(looper: Looper = Looper.getMainLooper()) {
    val handler = Handler(looper)

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
