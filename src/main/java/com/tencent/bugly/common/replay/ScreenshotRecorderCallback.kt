package com.tencent.bugly.common.replay

import android.graphics.Bitmap
import java.io.File

/** Gets each recorded frame, as a bitmap (to recycle when asked) or as a file. */
interface ScreenshotRecorderCallback {
    fun onScreenshotRecorded(bitmap: Bitmap, shouldRecycle: Boolean)

    fun onScreenshotRecorded(screenshot: File, frameTimestamp: Long)
}
