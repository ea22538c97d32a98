package com.tencent.bugly.common.replay

import android.content.Context

/** The size of a recorded frame (the screen's times the options' scale) and how many are taken a second. */
class ScreenshotRecorderConfig(
    val recordingWidth: Int,
    val recordingHeight: Int,
    val scaleFactor: Float,
    val frameRate: Int
) {
    companion object {
        @JvmStatic
        fun from(context: Context?, options: BuglyReplayOptions): ScreenshotRecorderConfig {
            val metrics = context?.resources?.displayMetrics
            val scale = options.scale.coerceIn(0.1f, 1f)
            val width = ((metrics?.widthPixels ?: 0) * scale).toInt().coerceAtLeast(1)
            val height = ((metrics?.heightPixels ?: 0) * scale).toInt().coerceAtLeast(1)
            return ScreenshotRecorderConfig(width, height, scale, options.frameRate.coerceAtLeast(1))
        }
    }
}
