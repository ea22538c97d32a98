/*
 * Keeps the timings of the most recent frame reported through FrameMetrics: each record call adds
 * one to frameCount and overwrites every timing field with that frame's metric, so the count
 * accumulates while only the last frame's values remain.
 */
package com.tencent.bugly.proguard;

import android.view.FrameMetrics;

import androidx.annotation.RequiresApi;

/** The last frame's timings from the window's frame metrics, and the count of frames seen so far. */
@RequiresApi(api = 26)
public class FrameMetricsStats {
    public long frameCount;
    public long intendedVsyncNs;
    public long vsyncNs;
    public long totalDurationNs;
    public long layoutMeasureDurationNs;
    public long drawDurationNs;
    public boolean firstDrawFrame;

    public void record(FrameMetrics metrics) {
        frameCount++;
        intendedVsyncNs = metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
        vsyncNs = metrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP);
        totalDurationNs = metrics.getMetric(FrameMetrics.TOTAL_DURATION);
        layoutMeasureDurationNs = metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION);
        drawDurationNs = metrics.getMetric(FrameMetrics.DRAW_DURATION);
        // The FIRST_DRAW_FRAME metric is 1 for a window's first drawn frame and 0 otherwise, so it
        // is stored as a boolean.
        firstDrawFrame = metrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) == 1;
    }
}
