/*
 * Watches whether a Looper thread keeps up with its queue. start marks the monitor busy, records
 * the uptime and posts the monitor itself to the handler. When the looper reaches it, run marks it
 * idle again, so elapsed time past timeoutMs means earlier messages are still holding the thread.
 * captureStack stores stack snapshots of that thread in a bounded list. collectRecords hands out
 * recent snapshots that have not been handed out before.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.thread.suspend.ThreadSuspend;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ThreadStackMonitor implements Runnable {

    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_BLOCKED = 3;

    public static final int MAX_RECORDS = 32;
    public final Handler handler;
    public final String name;
    public final long initialTimeoutMs;
    public final List<LogEntry> records;
    /**
     * Set to false by start and back to true by run on the handler's thread.
     */
    public boolean idle;
    public long startTime;
    public long timeoutMs;

    public ThreadStackMonitor(final Handler handler, final String name, final long timeoutMs) {
        this.records = new LinkedList<>();
        this.handler = handler;
        this.name = name;
        this.timeoutMs = timeoutMs;
        this.initialTimeoutMs = timeoutMs;
        this.idle = true;
    }

    /**
     * Suppose timeoutMs is 5000 and start ran at uptime 1000. The state is STATE_WAITING at 4000
     * and STATE_BLOCKED from 6000 onward. No state value 2 is produced here.
     */
    public int getState() {
        if (this.idle) {
            return STATE_IDLE;
        }
        if (SystemClock.uptimeMillis() - this.startTime < this.timeoutMs) {
            return STATE_WAITING;
        }
        return STATE_BLOCKED;
    }

    /**
     * Picks records that are not yet enabled and were created less than windowMs ago by wall
     * clock, then marks them enabled. Later calls skip them while that flag stays set.
     */
    public List<LogEntry> collectRecords(final long windowMs) {
        final long now = System.currentTimeMillis();
        synchronized (this.records) {
            final List<LogEntry> results = new ArrayList<>(this.records.size());
            for (int i = 0; i < this.records.size(); ++i) {
                final LogEntry record = this.records.get(i);
                if (!record.isEnabled() && now - record.getCreateTime() < windowMs) {
                    results.add(record);
                    record.setEnabled(true);
                }
            }
            return results;
        }
    }

    public Looper getLooper() {
        return this.handler.getLooper();
    }

    /**
     * The change lasts only for the current cycle, because run restores initialTimeoutMs.
     */
    public void setTimeoutMs(final long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public String getName() {
        return this.name;
    }

    public Thread getThread() {
        return this.handler.getLooper().getThread();
    }

    public long getElapsed() {
        return SystemClock.uptimeMillis() - this.startTime;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Uses the same boundary as getState: an elapsed time equal to timeoutMs already counts as
     * timed out.
     */
    public boolean isTimedOut() {
        return !this.idle && SystemClock.uptimeMillis() >= this.startTime + this.timeoutMs;
    }

    /**
     * Builds one text snapshot of the handler thread's stack. The token from d is passed back to b
     * after getStackTrace. A SecurityException is written into the text rather than thrown.
     */
    public void captureStack() {
        final StringBuilder sb = new StringBuilder(1024);
        final long startTime = System.nanoTime();
        try {
            final long token = ThreadSuspend.f().d(this.getThread());
            final StackTraceElement[] trace = this.getThread().getStackTrace();
            ThreadSuspend.f().b(token);
            if (trace.length == 0) {
                sb.append(StringDecoder._se_v1("").intern());
            } else {
                for (final StackTraceElement element : trace) {
                    sb.append(element);
                    sb.append(StringDecoder._se_v1("").intern());
                }
            }
        } catch (SecurityException ex) {
            sb.append(StringDecoder._se_v1("").intern()).append(ex.getMessage()).append(StringDecoder._se_v1("").intern());
            BuglyLog.logWarning(ex);
        }
        final long endTime = System.nanoTime();
        final LogEntry item = new LogEntry(sb.toString(), System.currentTimeMillis());
        // expireTime receives the capture duration in nanoseconds, not a point in time.
        item.expireTime = endTime - startTime;
        item.setName(this.getThread().getName());
        synchronized (this.records) {
            // Dropping the oldest entries first keeps at most MAX_RECORDS (32) entries after the
            // add.
            while (this.records.size() >= 32) {
                this.records.remove(0);
            }
            this.records.add(item);
        }
    }

    public void resetTimeout() {
        this.timeoutMs = this.initialTimeoutMs;
    }

    /**
     * Does nothing while a cycle is pending, so startTime keeps the time of the cycle's first
     * start.
     */
    public void start() {
        if (!this.idle) {
            return;
        }
        this.idle = false;
        this.startTime = SystemClock.uptimeMillis();
        // The runnable goes to the end of the queue, so run executes only after every message
        // queued before it.
        this.handler.post(this);
    }

    @Override
    public void run() {
        // Runs on the handler's thread. It ends the cycle and restores the original timeout.
        this.idle = true;
        this.resetTimeout();
    }
}
