/*
 * Turns a looper's message logging lines into dispatch start and end calls. The companion keeps
 * one watcher per looper, set as its printer on the first register and cleared from it once the
 * last listener is unregistered; both calls are synchronized on the companion.
 */
package com.tencent.bugly.common.looper

import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches one looper's dispatches through its message logging printer (a line before and a line after each
 * message) and tells each registered listener the start and the end with the uptime clock.
 */
class LooperDispatchWatcher private constructor(private val looper: Looper) : Printer {
    private val listeners = CopyOnWriteArrayList<ILooperDispatchListener>()
    private var dispatching = false

    override fun println(x: String) {
        val now = SystemClock.uptimeMillis()
        // Start and end are told apart only by alternation: the first line seen counts as a start,
        // the next as its end.
        dispatching = !dispatching
        for (l in listeners) {
            if (!l.isOpen) continue
            // Only the end also gets the thread's CPU time.
            if (dispatching) l.onDispatchStart(x, now) else l.onDispatchEnd(x, now, SystemClock.currentThreadTimeMillis())
        }
    }

    companion object {
        private val watchers = ConcurrentHashMap<Looper, LooperDispatchWatcher>()

        @Synchronized
        fun register(looper: Looper, listener: ILooperDispatchListener) {
            val watcher = watchers.getOrPut(looper) {
                LooperDispatchWatcher(looper).also { looper.setMessageLogging(it) }
            }
            // A listener registered twice is kept once.
            if (!watcher.listeners.contains(listener)) watcher.listeners.add(listener)
        }

        @Synchronized
        fun unregister(looper: Looper, listener: ILooperDispatchListener) {
            val watcher = watchers[looper] ?: return
            watcher.listeners.remove(listener)
            if (watcher.listeners.isEmpty()) {
                watchers.remove(looper)
                watcher.looper.setMessageLogging(null)
            }
        }
    }
}
