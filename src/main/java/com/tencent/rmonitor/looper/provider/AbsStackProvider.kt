package com.tencent.rmonitor.looper.provider

import android.os.Handler

import com.tencent.bugly.proguard.ActivityLifecycle
import com.tencent.bugly.proguard.LooperManager
import com.tencent.bugly.proguard.SampleSettings
import com.tencent.bugly.proguard.DeviceUtil
import com.tencent.rmonitor.looper.MonitorInfo

import hook.LooperThreadHook

/**
 * Samples the stack of a looper thread while one of its messages runs too long: once a message has run for the
 * settings' timeout, the thread's stack is taken every interval on a sampler thread of its own ([LooperManager]);
 * when the message ends, the subclass gets the samples ([onEnd]) and the hook is told ([LooperThreadHook.onAfterStack]).
 */
abstract class AbsStackProvider : LooperDispatchListener {

    protected var looperThreadName: String = ""
    protected var looperThreadId: Long = 0
    private var thread: Thread? = null
    private var settings: SampleSettings = SampleSettings()
    private var hook: LooperThreadHook? = null
    private var handler: Handler? = null
    @Volatile
    private var current: MonitorInfo? = null
    @Volatile
    private var stackTraceNormal = true

    fun getHandler(): Handler? = handler

    override fun prepare(thread: Thread, sampleSettings: SampleSettings, looperThreadHook: LooperThreadHook): Boolean {
        val looper = LooperManager.getLooper(thread) ?: return false
        this.thread = thread
        this.settings = sampleSettings
        this.hook = looperThreadHook
        looperThreadName = thread.name
        looperThreadId = thread.id
        handler = Handler(looper)
        return true
    }

    override fun dispatchStart(beginTime: Long) {
        val watched = thread ?: return
        val sampler = handler ?: return
        val info = MonitorInfo(
            settings, beginTime, watched, DeviceUtil.currentScene(),
            ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(null)
        )
        current = info
        onStart(info)
        sampler.postDelayed(Sample(info, beginTime + settings.timeoutMs), settings.timeoutMs)
    }

    override fun dispatchEnd(beginTime: Long, endTime: Long) {
        val info = current ?: return
        synchronized(info) {
            current = null
        }
        handler?.removeCallbacksAndMessages(null)
        info.duration = endTime - beginTime
        if (info.duration < settings.timeoutMs) return
        onEnd(info, info.isAppInForeground)
        hook?.onAfterStack(info)
    }

    override fun stop() {
        handler?.removeCallbacksAndMessages(null)
        current = null
        thread?.let { LooperManager.release(it) }
    }

    /** Whether stacks are collected now: off while too many queues wait to be recycled. */
    fun shouldCollectStack(info: MonitorInfo): Boolean = stackTraceNormal

    fun markStackTrace(normal: Boolean) {
        stackTraceNormal = normal
    }

    open fun checkStackTraceNormal() {
    }

    abstract fun onStart(info: MonitorInfo)

    abstract fun onEnd(info: MonitorInfo, isForeground: Boolean)

    abstract fun onStackSample(info: MonitorInfo, elements: Array<StackTraceElement>)

    /** One stack sample due at [due] (wall-clock ms, as the message's begin time); the next is due an interval later, while the message runs. */
    private inner class Sample(private val info: MonitorInfo, private val due: Long) : Runnable {
        override fun run() {
            val watched = thread ?: return
            synchronized(info) {
                if (current !== info) return
                val start = System.currentTimeMillis()
                val elements = watched.stackTrace
                info.recordStackSample(System.currentTimeMillis() - start, start - due)
                onStackSample(info, elements)
            }
            val interval = settings.intervalMs.coerceAtLeast(1)
            handler?.postDelayed(Sample(info, due + interval), interval)
        }
    }
}
