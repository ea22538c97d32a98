/*
 * Runs screen replay recording as a process-wide singleton that turns captured screenshots into
 * frames in a ReplayCache. A config switch read once in init decides whether recording is enabled
 * at all. When it is off, every control method only logs a warning and returns. When it is on,
 * start builds a ScreenshotRecorder and starts a self-rescheduling capture loop on the dump
 * thread. RootViewsSpy reports root views, which are bound to the recorder, and app foreground and
 * background events call resume and pause. Each frame comes back through the recorder callback and
 * is written to the cache. stop tears the recorder down and re-arms start, while close also
 * detaches from root-view events.
 */
package com.tencent.bugly.common.replay

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.common.replay.tool.MainLooperHandler
import com.tencent.bugly.common.replay.tool.gracefullyShutdown
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.proguard.BooleanConfigItem
import com.tencent.bugly.proguard.ContextHolder
import com.tencent.bugly.proguard.DeviceUtil
import com.tencent.bugly.proguard.ScopedLock
import com.tencent.rmonitor.base.config.ConfigCenter
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean
import com.tencent.bugly.proguard.ActivityLifecycle
import log.Logger

/**
 * 控制录屏
 */
@TargetApi(Build.VERSION_CODES.O)
class BuglyReplayManager private constructor(private val options: BuglyReplayOptions) : IReplay,
    OnRootViewsChangedListener, ActivityLifecycle.LifecycleCallback {

    companion object {
        private const val TAG = ""

        @Volatile
        private var instance: BuglyReplayManager? = null

        /**
         * Returns null until the options overload has created the instance.
         */
        fun getInstance(): BuglyReplayManager? {
            return instance
        }

        /**
         * Double-checked locking on the volatile field builds the instance once. Options passed to
         * any later call are ignored.
         */
        fun getInstance(options: BuglyReplayOptions): BuglyReplayManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            BuglyReplayManager(
                                options
                            )
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Threads are daemons and are named with an increasing index, so each thread this factory
     * creates gets the next number.
     */
    class ReplayThreadFactory : ThreadFactory {
        private var threadIndex = 0
        override fun newThread(r: Runnable): Thread {
            val result = Thread(r, StringDecoder._se_v1("").intern() + threadIndex++)
            result.isDaemon = true
            return result
        }
    }

    /**
     * Stays null until start, and the recorder goes back to null after stop. isRecording makes
     * start a no-op until stop resets it.
     */
    private var recorderConfig: ScreenshotRecorderConfig? = null
    private var recorder: ScreenshotRecorder? = null
    private val isRecording = AtomicBoolean(false)
    private var enableThisTime = false

    /**
     * Holds weak references so the list does not keep detached views alive. Reads and writes
     * happen under rootViewsLock.
     */
    private val rootViews = ArrayList<WeakReference<View>>()
    private val rootViewsLock = ScopedLock()
    private var rootViewsSpy: RootViewsSpy? = null

    /**
     * Created only on first access. The recorder built in start gets its own separate executor,
     * not this one.
     */
    private val capturer by lazy {
        Executors.newSingleThreadScheduledExecutor(ReplayThreadFactory())
    }
    private val mainLooperHandler = MainLooperHandler()
    private val replayCache = ReplayCache(options)

    /**
     * Reschedules itself after each capture with a delay of 1000 / frameRate ms using integer
     * division. For example, frameRate 4 gives 250 ms, and a null config gives 1000 ms.
     */
    private val periodicRunnable: Runnable = object : Runnable {
        override fun run() {
            recorder?.capture()
            ThreadManager.runInDumpThread(this, (1000 / (recorderConfig?.frameRate ?: 1)).toLong())
        }
    }

    /**
     * 保存 capture 到 replayCache
     */
    private val screenshotRecorderCallback = object : ScreenshotRecorderCallback {
        // Moves the cache write onto the dump thread. The frame timestamp is taken when that task
        // runs, not when the bitmap was captured. The bitmap is recycled only after addFrame has
        // run.
        override fun onScreenshotRecorded(bitmap: Bitmap, shouldRecycle: Boolean) {
            ThreadManager.runInDumpThread(Runnable {
                Logger.v(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + bitmap.width +
                        StringDecoder._se_v1("").intern() + bitmap.height
                )
                replayCache.addFrame(
                    bitmap,
                    System.currentTimeMillis(),
                    DeviceUtil.currentScene()
                )
                if (shouldRecycle) {
                    bitmap.recycle()
                }
            })
        }

        // File-based frames are ignored.
        override fun onScreenshotRecorded(screenshot: File, frameTimestamp: Long) {

        }
    }

    private var initialize = false
    val isInitialize: Boolean get() = initialize
    /**
     * Runs at most once because of the flag. If the switch is missing or is not a
     * BooleanConfigItem, enableThisTime stays false and recording stays disabled.
     */
    private fun init() {
        if (initialize) return
        val rmonitorReplaySwitch =
            ConfigCenter.getInstance().getConfig(StringDecoder._se_v1("").intern())
        if (rmonitorReplaySwitch is BooleanConfigItem) {
            if (rmonitorReplaySwitch.getValue()) {
                enableThisTime = true
            }
        }

        ActivityLifecycle.LifecycleRegistry.register(this)
        if (rootViewsSpy == null) {
            rootViewsSpy = RootViewsSpy.install()
        }
        initialize = true
    }

    val buglyReplayOptions get() = options

    /**
     * When a root is removed, every reference to it is dropped and the last remaining root is
     * rebound. For example, with roots [A, B], removing B rebinds A.
     */
    override fun onRootViewsChanged(root: View, added: Boolean) {
        rootViewsLock.acquire().use {
            if (added) {
                rootViews.add(WeakReference<View>(root))
                recorder?.bind(root)
            } else {
                recorder?.unbind(root)
                rootViews.removeAll { it.get() == root }
                // 将剩余的最后一个根视图设为捕获目标
                rootViews.lastOrNull()?.get()?.let { weakView ->
                    if (root != weakView) recorder?.bind(weakView)
                }
            }
        }
    }

    /**
     * Initializes lazily, so start works without a prior init call.
     */
    override fun start() {
        if (!initialize) init()
        if (!enableThisTime) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            return
        }
        // getAndSet lets only the first start run until stop resets the flag.
        if (isRecording.getAndSet(true)) {
            return
        }

        recorderConfig = ScreenshotRecorderConfig.from(ContextHolder.getContext(), options)

        recorder = ScreenshotRecorder(
            recorderConfig!!,
            options,
            mainLooperHandler,
            Executors.newSingleThreadScheduledExecutor(ReplayThreadFactory()),
            screenshotRecorderCallback
        )
        // Cancelling first leaves at most one pending capture loop, and the first capture comes
        // 100 ms later.
        ThreadManager.cancelFromDumpThread(periodicRunnable)
        ThreadManager.runInDumpThread(periodicRunnable, 100)
        if (rootViewsSpy != null && rootViewsSpy?.listeners?.contains(this) == false) {
            rootViewsSpy?.listeners?.add(this)
        }
        // Starting while the app is in the background leaves the recorder paused until
        // onForeground calls resume.
        if (!ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(ContextHolder.getContext())) {
            recorder?.pause()
        }
    }

    /**
     * Stops the capture loop. The recorder call does nothing if start has not built a recorder.
     */
    override fun pause() {
        if (!initialize) init()
        if (!enableThisTime) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            return
        }
        recorder?.pause()
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    /**
     * Restarts the loop after cancelling any pending run. If no recorder exists yet, each tick
     * only reschedules itself.
     */
    override fun resume() {
        if (!initialize) init()
        if (!enableThisTime) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            return
        }
        recorder?.resume()
        ThreadManager.cancelFromDumpThread(periodicRunnable)
        ThreadManager.runInDumpThread(periodicRunnable, 100)
    }

    /**
     * Unbinds and clears all roots under the lock before closing the recorder. Resetting
     * isRecording lets a later start build a new recorder.
     */
    override fun stop() {
        if (!initialize) init()
        if (!enableThisTime) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            return
        }
        rootViewsLock.acquire().use {
            rootViews.forEach {
                recorder?.unbind(it.get())
            }
            rootViews.clear()
        }
        recorder?.close()
        recorder = null
        isRecording.set(false)
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    /**
     * Removes this listener first, so root-view changes stop arriving before stop unbinds
     * everything. After that it shuts down the capturer executor.
     */
    override fun close() {
        if (!initialize) init()
        if (!enableThisTime) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            return
        }
        if (rootViewsSpy != null && rootViewsSpy?.listeners?.contains(this) == true) {
            rootViewsSpy?.listeners?.remove(this)
        }
        stop()
        gracefullyShutdown(capturer)
        ThreadManager.cancelFromDumpThread(periodicRunnable)
    }

    /**
     * App foreground and background events map directly to resume and pause.
     */
    override fun onForeground() {
        resume()
    }

    override fun onBackground() {
        pause()
    }

    /**
     * Per-activity callbacks are not used. Only the app-level foreground and background events
     * drive recording.
     */
    override fun onCreate(activity: Activity) {
    }

    override fun onPostCreate(activity: Activity) {
    }

    override fun onStart(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }
}
