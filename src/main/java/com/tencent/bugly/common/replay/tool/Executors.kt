package com.tencent.bugly.common.replay.tool

import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/** Stops an executor: lets its running task end for up to a second, then interrupts what is left. */
fun gracefullyShutdown(executor: ExecutorService) {
    synchronized(executor) {
        if (!executor.isShutdown) executor.shutdown()
        try {
            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) executor.shutdownNow()
        } catch (e: InterruptedException) {
            executor.shutdownNow()
            Thread.currentThread().interrupt()
        }
    }
}
