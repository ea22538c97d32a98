/*
 * Wraps another VideoSink, forwarding every frame unchanged while recording the elapsedRealtime of
 * the first one, so callers can ask whether any video has arrived.
 */
package com.chat.uikit.rtc

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoSink

/**
 * 包装原始 VideoSink，记录第一帧时间戳并转发帧。
 */
class FirstFrameSink(
    private val delegate: VideoSink
) : VideoSink {
    /** 0 = 无帧，否则为第一帧的 elapsedRealtime */
    private val firstFrameTime = AtomicLong(0L)

    /** 是否已收到过帧 */
    fun hasReceivedFrame(): Boolean = firstFrameTime.get() != 0L

    override fun onFrame(frame: VideoFrame) {
        // 记录第一帧时间戳
        if (firstFrameTime.get() == 0L) {
            // compareAndSet keeps only the earliest timestamp if two threads pass the check
            // together.
            firstFrameTime.compareAndSet(0L, SystemClock.elapsedRealtime())
        }
        delegate.onFrame(frame)
    }
}
