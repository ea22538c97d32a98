/*
 * Routes JSON events to callbacks registered under string keys, delivering them on one background
 * daemon thread. register lazily creates the shared instance, whose constructor starts the worker.
 * enqueue only adds to the queue; the worker blocks on take and looks up the callback by a key
 * field in each event. unregister removes a key and, once none are left, interrupts the worker and
 * drops the instance; stop does the same unconditionally. With no instance, enqueue discards
 * events and hasCallback returns false.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.callback.Callback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class CallbackDispatcher {
    /**
     * Volatile so enqueue and hasCallback can read it without the class lock that register,
     * unregister and stop hold.
     */
    public static volatile CallbackDispatcher instance;
    public final ConcurrentHashMap<String, Callback> callbacks = new ConcurrentHashMap<>();
    /**
     * Unbounded, so offer does not block; events still here when the instance is dropped are not
     * delivered.
     */
    public final LinkedBlockingQueue<JSONObject> queue = new LinkedBlockingQueue<>();
    public final Thread worker;

    public CallbackDispatcher() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CallbackDispatcher.this.processQueue();
            }
        }, StringDecoder._se_v1("").intern());
        this.worker = thread;
        // Daemon, so a running worker does not keep the JVM alive.
        thread.setDaemon(true);
        this.worker.start();
    }

    public static synchronized void register(String str, Callback callback) {
        // A null key or callback is ignored and does not create the instance.
        if (str == null || callback == null) {
            return;
        }
        if (instance == null) {
            instance = new CallbackDispatcher();
        }
        // A duplicate key replaces the earlier callback.
        instance.putCallback(str, callback);
    }

    public static void enqueue(JSONObject event) {
        CallbackDispatcher dispatcher = instance;
        if (dispatcher == null || event == null) {
            return;
        }
        try {
            dispatcher.queue.offer(event);
        } catch (Throwable ignored) {
        }
    }

    public static boolean hasCallback(String str) {
        CallbackDispatcher dispatcher = instance;
        if (dispatcher == null || str == null) {
            return false;
        }
        try {
            return dispatcher.containsCallback(str);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static synchronized void unregister(String str) {
        CallbackDispatcher callbackDispatcher = instance;
        if (callbackDispatcher == null || str == null) {
            return;
        }
        callbackDispatcher.removeCallback(str);
        // The worker thread is stopped once the last callback is gone.
        if (instance.hasNoCallbacks()) {
            instance.interruptWorker();
            // A later register then builds a fresh instance with a new worker thread.
            instance = null;
        }
    }

    public static synchronized void stop() {
        CallbackDispatcher callbackDispatcher = instance;
        if (callbackDispatcher != null) {
            callbackDispatcher.interruptWorker();
            instance = null;
        }
    }

    public final void interruptWorker() {
        this.worker.interrupt();
    }

    public final void putCallback(String str, Callback callback) {
        this.callbacks.put(str, callback);
    }

    public final boolean containsCallback(String str) {
        return this.callbacks.containsKey(str);
    }

    public final boolean hasNoCallbacks() {
        return this.callbacks.isEmpty();
    }

    public final void removeCallback(String str) {
        this.callbacks.remove(str);
    }

    // Worker loop: takes queued events until the thread is interrupted.
    public final void processQueue() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // take blocks until an event arrives; interruptWorker wakes it with
                // InterruptedException.
                dispatch(queue.take());
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag that the exception cleared, then leaves the loop.
                Thread.currentThread().interrupt();
                return;
            } catch (Throwable ignored) {
            }
        }
    }

    // Hands the event to the callback registered under the event's key, if any.
    public final void dispatch(JSONObject event) {
        Callback callback;
        // optString with a null fallback gives null when the key field is absent, so such events
        // are dropped.
        String key = event.optString(StringDecoder._se_v1("").intern(), null);
        if (key != null && (callback = callbacks.get(key)) != null) {
            try {
                // A throwing callback is swallowed so the worker keeps running.
                callback.onCallback(event);
            } catch (Throwable ignored) {
            }
        }
    }
}
