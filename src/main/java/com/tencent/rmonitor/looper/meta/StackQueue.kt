package com.tencent.rmonitor.looper.meta

import com.tencent.bugly.common.utils.RecyclablePool

/**
 * The stacks sampled during one looper message, in order; a sample equal to the one before only extends that
 * frame (its count and end time). Queues and their frames are pooled.
 */
class StackQueue : RecyclablePool.Recyclable() {
    private val frames = ArrayList<StackFrame>()

    @Synchronized
    fun addStackTrace(elements: Array<StackTraceElement>) {
        val last = frames.lastOrNull()
        if (last != null && last.isSameStackTrace(elements)) {
            last.frameCount++
            last.endTime = System.currentTimeMillis()
            return
        }
        val frame = StackFrame.obtain() ?: return
        frame.init(frames.size, elements)
        frames.add(frame)
    }

    /** Hands the frames sampled so far to [action]. */
    @Synchronized
    fun dealStackTrace(action: (List<StackFrame>) -> Unit) {
        action(ArrayList(frames))
    }

    @Synchronized
    override fun reset() {
        for (frame in frames) StackFrame.recycle(frame)
        frames.clear()
    }

    companion object {
        private val pool = RecyclablePool(StackQueue::class.java, 20)

        @JvmStatic
        fun obtain(): StackQueue? = pool.obtain(StackQueue::class.java) as StackQueue?

        @JvmStatic
        fun recycle(queue: StackQueue) {
            pool.recycle(queue)
        }
    }
}
