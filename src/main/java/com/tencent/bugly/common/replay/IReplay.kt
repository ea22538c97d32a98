package com.tencent.bugly.common.replay

/** A screen recording the app starts, pauses, resumes, stops and closes. */
interface IReplay {
    fun start()

    fun pause()

    fun resume()

    fun stop()

    fun close()
}
