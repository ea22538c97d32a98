/*
 * Holds one sampled call stack with the number of consecutive samples that matched it and the time
 * span they cover. Instances come from and go back to a shared pool through the companion, so
 * reset clears every field before a frame is reused.
 */
package com.tencent.rmonitor.looper.meta

import androidx.annotation.Keep

import com.tencent.bugly.common.utils.RecyclablePool

@Keep
class StackFrame : RecyclablePool.Recyclable() {

    var frameIndex: Int = 0
    var stack: Array<StackTraceElement>? = null
    var frameCount: Int = 0
    var startTime: Long = 0L
    var endTime: Long = 0L

    /**
     * Starts a frame as a single sample: frameCount is 1, and endTime equals startTime, so the
     * span is zero until a caller moves endTime.
     */
    fun init(frameIndex: Int, stackTrace: Array<StackTraceElement>) {
        this.frameIndex = frameIndex

        startTime = System.currentTimeMillis()
        endTime = startTime

        this.frameCount = 1
        stack = stackTrace
    }

    /**
     * Compares element by element with StackTraceElement equality. A frame with no stack, or
     * stacks of different lengths, never match.
     */
    fun isSameStackTrace(fromStack: Array<StackTraceElement>): Boolean {

        val stack = this.stack
        if (stack == null || stack.size != fromStack.size) {
            return false
        }

        for (i in stack.indices) {
            if (stack[i] != fromStack[i]) {
                return false
            }
        }

        return true
    }

    override fun reset() {
        startTime = 0
        endTime = 0
        frameCount = 0
        frameIndex = 0
        stack = null
    }

    companion object {

        private val poolProvider = PoolProvider(StackFrame::class.java, 50)

        /**
         * The pool may hand back null, so callers must check the result.
         */
        fun obtain(): StackFrame? {
            return poolProvider.getPool().obtain(StackFrame::class.java) as StackFrame?
        }

        fun recycle(frame: StackFrame) {
            poolProvider.getPool().recycle(frame)
        }
    }
}
