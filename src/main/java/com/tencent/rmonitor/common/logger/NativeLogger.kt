package com.tencent.rmonitor.common.logger

/** Log level handed to the SDK's native side; the native libraries are not in this app, so it is only kept. */
object NativeLogger {
    @JvmStatic
    var level: LogState = LogState.WARN
        private set

    @JvmStatic
    fun initLogLevel(state: LogState) {
        level = state
    }
}
