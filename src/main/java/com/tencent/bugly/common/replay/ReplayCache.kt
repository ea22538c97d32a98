package com.tencent.bugly.common.replay

import android.graphics.Bitmap
import com.tencent.bugly.proguard.ContextHolder
import java.io.File
import java.io.FileOutputStream

/** The recorded frames: each written as a JPEG file named by its time, kept in order with the screen it showed. */
class ReplayCache(private val options: BuglyReplayOptions) {

    class Frame(val file: File, val timestamp: Long, val screen: String?)

    val frames = ArrayList<Frame>()

    private val dir: File? by lazy {
        (options.cacheDir ?: ContextHolder.getContext()?.cacheDir?.let { File(it, "replay") })?.also { it.mkdirs() }
    }

    fun addFrame(bitmap: Bitmap, frameTimestamp: Long, screen: String? = null) {
        val folder = dir ?: return
        if (bitmap.isRecycled) return
        val file = File(folder, "$frameTimestamp.jpg")
        try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        } catch (t: Throwable) {
            return
        }
        synchronized(frames) { frames.add(Frame(file, frameTimestamp, screen)) }
    }
}
