package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The ANR watchdog: posts a tick to the main thread every half second. While a tick waits longer than five
 * seconds the main thread is blocked: the watchdog tells the ANR monitor once, and samples the main thread's
 * stack every check, keeping the last samples for the ANR report.
 */
public class AnrWatchdog extends Thread {
    public static final long CHECK_INTERVAL_MS = 500L;
    public static final long BLOCK_THRESHOLD_MS = 5000L;
    public static final int MAX_SAMPLES = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<ug> samples = new LinkedList<>();
    private volatile boolean enabled;
    private volatile boolean paused;
    private volatile boolean quit;
    private volatile long lastTick;
    private boolean recorded;

    /** Sets whether the watchdog samples blocked main threads. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Pauses checking while an ANR is being handled. */
    public void pauseChecks() {
        paused = true;
    }

    /** Resumes checking; with reset, forgets the samples taken. */
    public void resumeChecks(boolean reset) {
        if (reset) {
            synchronized (samples) {
                samples.clear();
            }
            recorded = false;
        }
        lastTick = SystemClock.uptimeMillis();
        paused = false;
    }

    /** The main-thread stacks sampled during the last block, oldest first. */
    public List<ug> samples() {
        synchronized (samples) {
            return new ArrayList<>(samples);
        }
    }

    /** Starts the watchdog. */
    public void startWatching() {
        lastTick = SystemClock.uptimeMillis();
        setDaemon(true);
        start();
    }

    /** Stops it. */
    public void stopWatching() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            final long posted = SystemClock.uptimeMillis();
            mainHandler.post(() -> lastTick = posted);
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                if (quit) return;
            }
            if (paused || !enabled) continue;
            if (SystemClock.uptimeMillis() - lastTick <= BLOCK_THRESHOLD_MS) {
                recorded = false;
                continue;
            }
            Thread main = Looper.getMainLooper().getThread();
            ug sample = new ug(CommonUtils.getThreadStackString(main), System.currentTimeMillis());
            sample.note = main.getState().name();
            synchronized (samples) {
                if (!recorded) samples.clear();
                samples.add(sample);
                if (samples.size() > MAX_SAMPLES) samples.removeFirst();
            }
            if (!recorded) {
                recorded = true;
                u_2 monitor = u_2.c();
                if (monitor != null) monitor.h();
            }
        }
    }
}
