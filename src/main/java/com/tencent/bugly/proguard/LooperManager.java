/*
 * Supplies Loopers backed by HandlerThreads. The main thread maps to one shared default thread,
 * started lazily at top priority. Every other thread gets its own HandlerThread, created on first
 * request and cached in threadLoopers under the requesting Thread. Both creation paths check,
 * lock, then check again, so concurrent first callers share one thread per key. release() quits
 * and forgets only per-thread entries; the default thread is never released here.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.util.concurrent.ConcurrentHashMap;

public class LooperManager {
    public static final LooperManager INSTANCE = new LooperManager();
    public static final String EMPTY = "";
    /**
     * Set once inside the synchronized block of getDefaultLooper and never cleared.
     */
    public HandlerThread defaultThread = null;
    public Looper defaultLooper = null;
    /**
     * A concurrent map lets getThreadLooper do its fast lookup without taking the lock.
     */
    public final ConcurrentHashMap<Thread, HandlerThread> threadLoopers = new ConcurrentHashMap<>();

    /**
     * A null thread falls through to getThreadLooper, which returns null.
     */
    public static Looper getLooper(Thread thread) {
        if (isMainThread(thread)) {
            return INSTANCE.getDefaultLooper();
        }
        return INSTANCE.getThreadLooper(thread);
    }

    public static boolean isMainThread(Thread thread) {
        return thread == Looper.getMainLooper().getThread();
    }

    public static boolean release(Thread thread) {
        return INSTANCE.releaseThread(thread);
    }

    public final boolean isNullThread(Thread thread) {
        return thread == null;
    }

    @SuppressLint("NewApi")
    public final void quitThread(HandlerThread handlerThread) {
        if (handlerThread == null) {
            return;
        }
        // From API 18, quitSafely lets messages already due run before the loop stops; plain quit
        // discards all pending messages.
        if (AndroidVersion.isOverJellyBeanMr2()) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
        log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(handlerThread.getName()).append(StringDecoder._se_v1("").intern()).toString());
    }

    public final Looper getDefaultLooper() {
        String intern = StringDecoder._se_v1("").intern();
        if (this.defaultLooper == null) {
            synchronized (this) {
                if (this.defaultLooper == null) {
                    HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                    this.defaultThread = handlerThread;
                    // 10 is Thread.MAX_PRIORITY on Java's 1–10 scale.
                    handlerThread.setPriority(10);
                    this.defaultThread.start();
                    // HandlerThread.getLooper() blocks until the just-started thread has prepared
                    // its Looper.
                    this.defaultLooper = this.defaultThread.getLooper();
                    log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), intern + this.defaultLooper + StringDecoder._se_v1("").intern());
                }
            }
        }
        return this.defaultLooper;
    }

    public final Looper getThreadLooper(Thread thread) {
        HandlerThread handlerThread;
        String intern = StringDecoder._se_v1("").intern();
        String intern2 = StringDecoder._se_v1("").intern();
        if (isNullThread(thread)) {
            return null;
        }
        HandlerThread handlerThread2 = this.threadLoopers.get(thread);
        if (handlerThread2 == null) {
            ConcurrentHashMap<Thread, HandlerThread> concurrentHashMap = this.threadLoopers;
            // Locking on the map serializes creation; the second get makes a racing caller reuse
            // the thread that was just stored.
            synchronized (concurrentHashMap) {
                handlerThread = this.threadLoopers.get(thread);
                if (handlerThread == null) {
                    String name = thread.getName();
                    // The new thread's name is a prefix plus the requesting thread's name, which
                    // helps when reading logs and thread dumps.
                    handlerThread = new HandlerThread(intern2 + name);
                    handlerThread.start();
                    this.threadLoopers.put(thread, handlerThread);
                    log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), intern + name + StringDecoder._se_v1("").intern());
                }
            }
            handlerThread2 = handlerThread;
        }
        return handlerThread2.getLooper();
    }

    public final boolean releaseThread(Thread thread) {
        // The main thread's default looper is not in the map, so releasing it returns false; true
        // only when a cached HandlerThread existed and was quit.
        if (isNullThread(thread) || isMainThread(thread)) {
            return false;
        }
        HandlerThread remove = this.threadLoopers.remove(thread);
        quitThread(remove);
        if (remove != null) {
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(thread.getName()).append(StringDecoder._se_v1("").intern()).toString());
        }
        return remove != null;
    }
}
