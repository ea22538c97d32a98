/*
 * Times one span that starts at the first of possibly nested begin calls and stops at the next
 * record, then reports its length to the owning EventSink. begin and end keep a reference count:
 * the timer starts when the count leaves zero and resets when it returns to zero. onRecord stops a
 * running timer, which stores the duration, marks a report pending and emits PAUSED.
 * reportIfPending later sends that report unless the skip rule applies.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

public class SessionTimer2 {
    /**
     * Durations at or above 60000 ms are not recorded through the owner but become pending events.
     */
    public static final long MAX_DURATION_MS = 60000L;
    public static final String EVENT_NAME = "";
    public static final String LOG_TAG = "";
    public static final String LOG_SUFFIX = "";
    public long startTime = 0L;
    public int completedCount = 0;
    public int activeCount = 0;
    public final EventSink owner;
    public boolean running = false;
    public long duration = 0L;
    public long startUptime = 0L;
    public boolean pendingReport = false;

    public SessionTimer2(EventSink owner) {
        this.owner = owner;
    }

    public final void start() {
        this.running = true;
        this.startTime = System.currentTimeMillis();
        this.startUptime = SystemClock.uptimeMillis();
        this.duration = 0L;
        this.pendingReport = false;
    }

    public void onRecord(ActivityFrameTracker.ActivityRecord activityRecord) {
        if (isRunning()) stop();
    }

    /**
     * Skips only when exactly one span has completed and the owner is ACTIVE; reset never clears
     * completedCount, so later spans report normally.
     */
    public final boolean shouldSkipReport(SessionState sessionState) {
        return this.completedCount == 1 && sessionState == SessionState.ACTIVE;
    }

    public void reportIfPending() {
        if (this.pendingReport && !shouldSkipReport(this.owner.getState())) {
            report();
        }
    }

    public final void stop() {
        // The duration is measured on the uptime clock, so wall-clock changes don't affect it;
        // startTime is only the wall-clock stamp passed to record.
        this.duration = SystemClock.uptimeMillis() - this.startUptime;
        this.completedCount++;
        this.pendingReport = true;
        this.running = false;
        this.owner.emit(EventSink.EventType.PAUSED);
    }

    public boolean isRunning() {
        return this.running;
    }

    public final boolean isIdle() {
        return this.activeCount == 0;
    }

    public void begin() {
        if (isIdle()) start();
        this.activeCount++;
    }

    public void end() {
        this.activeCount--;
        if (isIdle()) {
            reset();
        }
    }

    /**
     * Example: a duration of 1500 is recorded through the owner, 75000 becomes a pending event
     * with value "75000", a negative value gets a different event key, and exactly 0 is only
     * logged.
     */
    public void report() {
        if (this.duration < MAX_DURATION_MS && this.duration > 0) {
            this.owner.record(StringDecoder._se_v1("").intern(), this.startUptime, this.duration, this.startTime);
        } else {
            String eventKey = null;
            if (this.duration >= MAX_DURATION_MS) {
                eventKey = StringDecoder._se_v1("").intern();
            } else if (this.duration < 0) {
                eventKey = StringDecoder._se_v1("").intern();
            }
            if (eventKey != null) {
                ReportDispatcher.getInstance().addPendingEvent(eventKey, String.valueOf(this.duration));
            }
            log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(this.duration), StringDecoder._se_v1("").intern());
        }
        this.pendingReport = false;
    }

    public final void reset() {
        this.startTime = 0L;
        this.running = false;
        this.startUptime = 0L;
        this.pendingReport = false;
        this.duration = 0L;
    }
}
