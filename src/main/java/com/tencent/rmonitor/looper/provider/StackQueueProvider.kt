/*
 * Collects sampled stacks for each looper message in a concurrent map keyed by the message's
 * lastStackRequestTime. It turns a foreground message's samples into JSON on the MonitorInfo and
 * returns the queues to their pool on the handler thread. onStackSample opens a queue only when
 * shouldCollectStack allows it. onEnd keeps the queue while a long lag is already detected, and
 * otherwise removes it and posts recycling. dispatchedCount minus recycledCount is the number of
 * recycles still pending, and that count, together with the map size, decides whether stack
 * sampling stays enabled.
 */
package com.tencent.rmonitor.looper.provider

import apkmanager.stringen.v1.StringDecoder

import com.tencent.rmonitor.looper.MonitorInfo
import com.tencent.rmonitor.looper.meta.StackFrame
import com.tencent.rmonitor.looper.meta.StackQueue

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import log.Logger2

import org.json.JSONArray
import org.json.JSONObject

open class StackQueueProvider : AbsStackProvider() {

    private val queues = ConcurrentHashMap<Long, StackQueue>()
    private val dispatchedCount = AtomicInteger()
    private val recycledCount = AtomicInteger()

    /**
     * Builds one object per frame, with the same thread name and id on each. It returns null for
     * an empty list, so no empty array is ever reported.
     */
    private fun toJson(list: List<StackFrame>): JSONObject? {
        val arr = JSONArray()
        val builder = StringBuffer(2048)
        for (item in list) {
            val itemObj = JSONObject()
            itemObj.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            itemObj.put(StringDecoder._se_v1("").intern(), looperThreadName)
            itemObj.put(StringDecoder._se_v1("").intern(), looperThreadId)
            itemObj.put(StringDecoder._se_v1("").intern(), item.frameIndex)
            itemObj.put(StringDecoder._se_v1("").intern(), item.frameCount)
            itemObj.put(StringDecoder._se_v1("").intern(), item.startTime)
            itemObj.put(StringDecoder._se_v1("").intern(), item.endTime)
            // The one buffer is cleared by joinStack for each frame. toString takes a snapshot, so
            // earlier items are not changed.
            itemObj.put(StringDecoder._se_v1("").intern(), joinStack(builder, item.stack))
            arr.put(itemObj)
        }
        if (arr.length() > 0) {
            val re = JSONObject()
            re.put(StringDecoder._se_v1("").intern(), arr)
            return re
        }
        return null
    }

    /**
     * Each element is followed by the separator, so a two-element stack gives "a<sep>b<sep>". A
     * null stack gives an empty string.
     */
    private fun joinStack(builder: StringBuffer, stack: Array<StackTraceElement>?): String {
        builder.delete(0, builder.length)
        if (stack != null) {
            for (elem in stack.indices) {
                builder.append(stack[elem].toString())
                builder.append(StringDecoder._se_v1("").intern())
            }
        }
        return builder.toString()
    }

    override fun onStart(info: MonitorInfo) {

    }

    override fun onEnd(info: MonitorInfo, isForeground: Boolean) {
        val lagPreDetected = info.isDetectedLongLag

        // When a long lag was already detected, the queue is only read and stays mapped, so later
        // samples for the same request time can still be added.
        val queue: StackQueue? = if (lagPreDetected) {
            queues[info.lastStackRequestTime]
        } else {
            queues.remove(info.lastStackRequestTime)
        }
        if (queue == null) {
            return
        }

        if (isForeground) {
            queue.dealStackTrace { list ->
                try {
                    // Any failure while building the JSON leaves the full stack as null instead of
                    // propagating.
                    info.setFullStack(toJson(list))
                } catch (e: Throwable) {
                    info.setFullStack(null)
                }
            }
        }

        if (!lagPreDetected) {
            // With no handler, the removed queue is not recycled or counted.
            getHandler()?.let {
                dispatchedCount.incrementAndGet()
                it.post {
                    postRecycle(queue)
                }
            }
        }

        checkStackTraceNormal()
    }

    private fun postRecycle(queue: StackQueue) {
        StackQueue.recycle(queue)
        recycledCount.incrementAndGet()
        trimQueues()
        checkStackTraceNormal()
    }

    /**
     * Uses hysteresis. Sampling turns off above 20 queues or 100 pending recycles, and turns back
     * on only below 10 queues and 50 pending. For example, 15 queues with 30 pending changes
     * nothing.
     */
    override fun checkStackTraceNormal() {
        val currentQueueSize = queues.size
        val concurrentCount = dispatchedCount.get() - recycledCount.get()

        if (currentQueueSize > 20 || concurrentCount > 100) {
            markStackTrace(false)
            return
        }

        if (currentQueueSize < 10 && concurrentCount < 50) {
            markStackTrace(true)
        }
    }

    override fun onStackSample(info: MonitorInfo, elements: Array<StackTraceElement>) {
        var queue: StackQueue? = queues[info.lastStackRequestTime]
        if (queue == null && shouldCollectStack(info)) {
            queue = StackQueue.obtain()
            if (queue != null) {
                queues[info.lastStackRequestTime] = queue
            }
        } else if (queue == null) {
            // No queue exists and collection is not allowed, so the sample is dropped and only
            // logged with its request time.
            val msg = StringDecoder._se_v1("").intern() + info.lastStackRequestTime
            Logger2.debug(StringDecoder._se_v1("").intern(), msg)
        }
        queue?.addStackTrace(elements)
    }

    /**
     * Once the map holds more than 20 queues, the loop removes and recycles every entry, not just
     * the excess. The map's iterator tolerates removal during the loop.
     */
    fun trimQueues() {
        if (queues.size > 20) {
            val it = queues.keys().iterator()
            while (it.hasNext()) {
                val key: Long? = it.next()
                if (key == null) {
                    continue
                }
                val item = queues.remove(key)
                if (item != null) {
                    // Both counters rise together here, so these recycles never add to the pending
                    // count.
                    dispatchedCount.incrementAndGet()
                    StackQueue.recycle(item)
                    recycledCount.incrementAndGet()
                }
            }
        }
    }

    companion object
}
