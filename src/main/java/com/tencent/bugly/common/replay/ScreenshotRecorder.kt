/*
 * Each capture crosses three threads: checks on the caller's, drawing on the main thread through
 * mainLooperHandler, delivery on the recorder executor. The root view is held weakly; capturing
 * starts on, and pause and resume flip it. close unbinds, pauses and shuts the executor down.
 */
package com.tencent.bugly.common.replay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.tencent.bugly.common.replay.tool.MainLooperHandler
import com.tencent.bugly.common.replay.tool.gracefullyShutdown
import java.lang.ref.WeakReference
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Takes a frame of the bound root view on each [capture]: drawn on the main thread into a bitmap of the config's
 * size, handed to the callback on the recorder's executor. Nothing is taken while paused or with no view bound.
 */
class ScreenshotRecorder(
    private val config: ScreenshotRecorderConfig,
    private val options: BuglyReplayOptions,
    private val mainLooperHandler: MainLooperHandler,
    private val recorder: ScheduledExecutorService,
    private val callback: ScreenshotRecorderCallback?
) {
    private var rootView: WeakReference<View>? = null
    private val isCapturing = AtomicBoolean(true)

    fun capture() {
        if (!isCapturing.get()) return
        val root = rootView?.get() ?: return
        // A view with zero size or not shown is skipped, which also keeps the scale divisors from
        // being zero.
        if (root.width <= 0 || root.height <= 0 || !root.isShown) return
        mainLooperHandler.post(Runnable {
            val bitmap = try {
                Bitmap.createBitmap(config.recordingWidth, config.recordingHeight, Bitmap.Config.ARGB_8888).also {
                    val canvas = Canvas(it)
                    // Maps the view onto the frame: a 1080×2340 root in a 540×1170 bitmap scales
                    // by 0.5 on both axes.
                    canvas.scale(config.recordingWidth.toFloat() / root.width, config.recordingHeight.toFloat() / root.height)
                    root.draw(canvas)
                }
            } catch (t: Throwable) {
                return@Runnable
            }
            // A bitmap the executor won't take is recycled here, whether it is shut down or
            // rejects the task.
            if (recorder.isShutdown) {
                bitmap.recycle()
                return@Runnable
            }
            try {
                recorder.submit { callback?.onScreenshotRecorded(bitmap, true) }
            } catch (e: RejectedExecutionException) {
                bitmap.recycle()
            }
        })
    }

    fun bind(root: View?) {
        rootView = if (root == null) null else WeakReference(root)
    }

    fun unbind(root: View?) {
        // Null clears any binding; a view clears it only if it is the one bound.
        if (root == null || rootView?.get() == root) rootView = null
    }

    fun pause() {
        isCapturing.set(false)
    }

    fun resume() {
        isCapturing.set(true)
    }

    fun close() {
        unbind(null)
        pause()
        gracefullyShutdown(recorder)
    }
}
