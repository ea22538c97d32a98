package com.tencent.bugly.proguard;

import app.report.SlotStats;

/**
 * How the frame-drop monitor counts frames, for the scene it was started with. Each frame's duration is counted in
 * vsync slots (60 a second): a frame that took k slots dropped k - 1 frames. The record (SlotStats) keeps, per count
 * of dropped frames d (up to 59): slotEvents[d] the frames, slotTotals[d] the slots they took; count is all frames,
 * idleCount the slots that gave no new frame, so (slots - idleCount) * 60 / slots is the frame rate. The pending data
 * (a poller's sampler) is given the frame rate after each frame. ReportTimer reads the record and starts a new one
 * for the next scene (setTag).
 */
public abstract class ReportStrategy2 {
    public static final long VSYNC_NS = 1_000_000_000L / 60;
    public static final int SLOTS = 60;

    public volatile boolean started;
    public volatile boolean paused;
    public long intervalMs;
    public SlotStats record = new SlotStats();
    public EventRecord pendingData;

    /** Starts counting for the scene named; false when already counting. */
    public boolean start(String tag, long intervalMs) {
        if (started) {
            return false;
        }
        this.intervalMs = intervalMs;
        setTag(tag);
        paused = false;
        started = true;
        return true;
    }

    /** Stops counting; false when it was not counting. */
    public boolean stop() {
        if (!started) {
            return false;
        }
        started = false;
        return true;
    }

    /** ReportTimer's name for start. */
    public void sendWithTag(String tag, long intervalMs) {
        start(tag, intervalMs);
    }

    /** ReportTimer's name for stop. */
    public void release() {
        stop();
    }

    public boolean isActive() {
        return started;
    }

    /** Paused (the app is in the background): frames are not counted, and the timer need not flush. */
    public boolean isBusy() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public synchronized SlotStats getRecord() {
        return record;
    }

    /** A new record for the scene named. */
    public synchronized void setTag(String tag) {
        SlotStats next = new SlotStats();
        next.label = tag == null ? "" : tag;
        record = next;
    }

    public void setPendingData(EventRecord data) {
        pendingData = data;
    }

    /** A frame from the window's frame metrics: its total duration. */
    public void handleFrameMetrics(FrameMetricsStats frame) {
        recordFrame(frame.totalDurationNs);
    }

    /** Counts one frame that took durationNs. */
    public void recordFrame(long durationNs) {
        if (!started || paused || durationNs <= 0) {
            return;
        }
        long slots = Math.max(1, (durationNs + VSYNC_NS / 2) / VSYNC_NS);
        int dropped = (int) Math.min(SLOTS - 1, slots - 1);
        float fps;
        synchronized (this) {
            SlotStats r = record;
            r.count++;
            r.slotEvents[dropped]++;
            r.slotTotals[dropped] += slots;
            r.idleCount += slots - 1;
            long total = 0;
            for (long s : r.slotTotals) {
                total += s;
            }
            fps = (total - r.idleCount) * 60f / total;
        }
        EventRecord sampler = pendingData;
        if (sampler != null) {
            sampler.update(fps);
        }
    }
}
