/*
 * Background thread that watches the main thread for blocking. startMonitor builds or refreshes a
 * ThreadStackMonitor bound to a main-looper Handler and starts the loop. run then ticks about
 * every 500 ms: it starts the probe, lets checkResume restore detection, captures a stack when
 * shouldDetect allows, and reports the probe's timeout state and elapsed time to the
 * SampleListener. halt clears running, which suppresses detection and callbacks until checkResume
 * sees paused set and the probe not timed out, while stopMonitor sets stopped, interrupts the
 * thread and clears the probe.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

/**
 * 监控线程
 */
public class MonitorThread extends Thread {
    public ThreadStackMonitor probe;
    public SampleListener listener;

    /**
     * Set only by stopMonitor; once true the run loop exits at its next check.
     */
    public boolean stopped = false;
    /**
     * Cleared by halt; while false, shouldDetect returns false and the listener is not called.
     */
    public boolean running = true;
    /**
     * Matters only while running is false: checkResume then restores running when this is set and
     * the probe is not timed out.
     */
    public boolean paused = false;

    /**
     * Backoff counter for shouldDetect; reset to 1 whenever the elapsed time falls in the
     * immediate-capture band.
     */
    public int counter = 1;

    public boolean enabled = true;

    /**
     * MIN_WAIT_MS serves as a 10 ms margin on the other thresholds, giving the 1510, 5010 and
     * 199990 ms bounds used in shouldDetect.
     */
    public static final long MAX_WAIT_MS = 5000;
    public static final long LONG_WAIT_MS = 1500;
    public static final long MIN_WAIT_MS = 10;
    public static final long HALF_SECOND_MS = 500;
    public static final long MAX_INTERVAL_MS = 200000;

    public MonitorThread() {
    }

    public synchronized void halt() {
        this.running = false;
        BuglyLog.debug(StringDecoder._se_v1(
        ""
        ).intern());
    }

    public void setListener(SampleListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        BuglyLog.info(StringDecoder._se_v1(
                ""
        ).intern() + enabled);
    }

    public final boolean shouldDetect(ThreadStackMonitor probe) {
        if (!enabled) {
            return false;
        }
        if (!running) {
            return false;
        }
        long threadBlockingMsToPrimary = probe.getElapsed();
        // 不大于1510ms或不小于199990ms，不探测
        // 1、不大于5010ms，立即探测
        // 2、大于5010ms，则等待2倍
        if (threadBlockingMsToPrimary > MIN_WAIT_MS &&
                threadBlockingMsToPrimary < MAX_INTERVAL_MS - MIN_WAIT_MS) {
            // Elapsed time at or below 1510 ms returns false without resetting counter, so the
            // backoff continues where it left off if blocking climbs past 5010 ms again.
            if (threadBlockingMsToPrimary > LONG_WAIT_MS + MIN_WAIT_MS) {
                if (threadBlockingMsToPrimary <= MAX_WAIT_MS + MIN_WAIT_MS) {
                    // 立即探测一次，并初始化计数
                    counter = 1;
                    BuglyLog.debug(StringDecoder._se_v1(
                    ""
                    ).intern());
                    return true;
                } else {
                    // Java reads the old counter before ++counter runs, so this tests old & (old +
                    // 1) == 0, which is true when old + 1 is a power of two. From counter = 1 the
                    // results are true, false, true, false, false, false, true, so captures past
                    // 5010 ms happen on the 1st, 3rd, 7th and 15th ticks, with the gaps doubling.
                    boolean detect = ((counter & (++counter)) == 0);
                    if (detect) {
                        BuglyLog.debug(StringDecoder._se_v1(
                        ""
                        ).intern());
                    }

                    return detect;
                }
            }
        }
        return false;
    }

    public List<LogEntry> getBlockingStacks() {
        // Reads the field once so a concurrent stopProbe cannot null it between the check and the
        // call; returns null when no probe exists.
        ThreadStackMonitor probe = this.probe;
        if (probe != null) {
            return probe.collectRecords(MAX_INTERVAL_MS);
        }
        return null;
    }

    /**
     * Synchronized with halt and setPaused so running and paused change together; does nothing
     * while running is still true.
     */
    public final synchronized void checkResume(ThreadStackMonitor probe) {
        if (running) {
            return;
        }
        if (paused && !probe.isTimedOut()) {
            BuglyLog.debug(StringDecoder._se_v1(
            ""
            ).intern());
            running = true;
            paused = false;
        }
    }

    public synchronized void setPaused(boolean allow) {
        this.paused = allow;
    }

    /**
     * Clearing the probe is what ends run: the loop sees null on its next tick and breaks.
     */
    public final void stopProbe() {
        BuglyLog.warn(StringDecoder._se_v1(
        ""
        ).intern());
        probe = null;
    }

    /**
     * A second call keeps the existing probe and only resets its timeout to MAX_WAIT_MS; the probe
     * is tied to the main looper whatever thread calls this.
     */
    public final void createProbe() {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        if (probe != null) {
            probe.setTimeoutMs(MAX_WAIT_MS);
        } else {
            Thread mainThread = handler.getLooper().getThread();
            String mainThreadName = mainThread.getName();
            probe = new ThreadStackMonitor(handler, mainThreadName, MAX_WAIT_MS);
        }
    }

    /**
     * createProbe runs before the alive check, so calling this on a live thread still refreshes
     * the probe timeout and then returns false. Starting a thread that has already finished throws
     * IllegalThreadStateException, which is logged and also gives false.
     */
    public boolean startMonitor() {
        createProbe();
        if (this.isAlive()) {
            return false;
        }
        try {
            this.start();
            return true;
        }
        catch (Exception e) {
            BuglyLog.logError(e);
            return false;
        }
    }

    /**
     * stopped is set even when the thread is not alive; in that case false is returned and the
     * probe is kept.
     */
    public boolean stopMonitor() {
        stopped = true;
        if (!this.isAlive()) {
            return false;
        }
        try {
            interrupt();
        }
        catch (Exception e) {
            BuglyLog.logError(e);
        }
        stopProbe();
        return true;
    }

    @Override
    public void run() {
        // Anchors the sleep schedule so ticks stay on a 500 ms grid measured from here, not from
        // the end of each tick.
        long startTime = System.currentTimeMillis();
        while (!stopped) {
            try {
                ThreadStackMonitor probe = this.probe;
                // 开始探测前判断
                if (probe == null) {
                    BuglyLog.info(StringDecoder._se_v1(
                    ""
                    ).intern());
                    break;
                }
                probe.start();
                // 恢复检测
                checkResume(probe);
                // 满足条件才开启检测
                if (shouldDetect(probe)) {
                    // 探测
                    probe.captureStack();
                }
                SampleListener listener = this.listener;
                if (listener != null && running) {
                    listener.onSample(probe.isTimedOut(), probe.getElapsed());
                }
                // 每500ms探测一次
                long now = System.currentTimeMillis();
                // For example, 1230 ms after start, 1230 % 500 = 230, so it sleeps 270 ms and
                // wakes at 1500 ms; a tick longer than 500 ms skips to the next grid point.
                CommonUtils.sleepQuietly(HALF_SECOND_MS - (now - startTime) % HALF_SECOND_MS);
            }
            catch (Exception e) {
                // Exceptions and OutOfMemoryError are logged and the loop keeps going; only
                // stopped or a null probe ends it.
                BuglyLog.logError(e);
            }
            catch (OutOfMemoryError e) {
                BuglyLog.logError(e);
            }
        }
    }

    /**
     * 采样监听器
     */
    public interface SampleListener {
        /**
         * blocked is the probe's timeout state and blockMs its elapsed time at the end of the
         * tick.
         */
        void onSample(boolean blocked, long blockMs);
    }
}
