/*
 * Measures frame intervals by chaining Choreographer frame callbacks: start posts the first
 * callback, each doFrame records the gap in nanoseconds since the previous frame time and posts
 * itself again, and stop removes the pending callback; the started and paused flags come from
 * ReportStrategy2.
 */
package com.tencent.bugly.proguard;

import android.view.Choreographer;

/** Frame counting from the main thread's Choreographer: a frame lasts from one frame callback to the next. */
public class HandlerReportStrategy extends ReportStrategy2 implements Choreographer.FrameCallback {
    private long lastFrameNanos;

    @Override
    public boolean start(String tag, long intervalMs) {
        boolean started = super.start(tag, intervalMs);
        if (started) {
            lastFrameNanos = 0;
            Choreographer.getInstance().postFrameCallback(this);
        }
        return started;
    }

    @Override
    public boolean stop() {
        boolean stopped = super.stop();
        if (stopped) {
            Choreographer.getInstance().removeFrameCallback(this);
        }
        return stopped;
    }

    @Override
    public void resume() {
        super.resume();
        // Zeroing the last frame time makes the next doFrame only set a baseline, so the time
        // spent paused is not recorded as one long frame.
        lastFrameNanos = 0;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!started) {
            return;
        }
        // The first callback after start or resume has no previous time, and paused frames still
        // move the baseline forward without being recorded.
        if (lastFrameNanos != 0 && !paused) {
            recordFrame(frameTimeNanos - lastFrameNanos);
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }
}
