/*
 * Watches main-looper message dispatch and, for each message whose delay reaches thresholdMs,
 * enqueues a JSON record with the delay, the time and the latest scene to CallbackDispatcher. Only
 * one shared instance exists at a time. start registers the callback on every call but creates and
 * registers the listener only once; later calls just update the threshold. stop unregisters from
 * the looper watcher and from scene changes, clears the instance, then drops the callback.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.callback.Callback;
import com.tencent.bugly.common.looper.ILooperDispatchListener;
import com.tencent.bugly.common.looper.LooperDispatchWatcher;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Looper 监控
 */
public class LooperMonitor2 implements ILooperDispatchListener, SceneAware {
    public static final String TAG = "";

    public static volatile LooperMonitor2 instance = null;

    /**
     * Volatile because start can change it while the main looper reads it in onDispatchEnd.
     */
    public volatile long thresholdMs;

    public volatile String scene;

    public LooperMonitor2(long threshold) {
        this.thresholdMs = threshold;
        this.scene = "";
    }

    public static synchronized void start(long threshold, Callback callback) {
        CallbackDispatcher.register(H61d49017._se_v1("").intern(), callback);
        // 只注册了一次
        if (instance != null) {
            instance.thresholdMs = threshold;
            return;
        }

        instance = new LooperMonitor2(threshold);
        LooperDispatchWatcher.Companion.register(Looper.getMainLooper(), instance);
        DeviceUtil.getInstance().addChangeListener(instance);
    }

    /**
     * 停止监控
     */
    public static synchronized void stop() {
        if (instance == null) {
            return;
        }
        LooperDispatchWatcher.Companion.unregister(Looper.getMainLooper(), instance);
        DeviceUtil.getInstance().removeChangeListener(instance);
        instance = null;

        CallbackDispatcher.unregister(H61d49017._se_v1("").intern());
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onSceneChanged(String scene) {
        this.scene = scene;
    }

    @Override
    public void onDispatchStart(@NotNull String s, long cpuTimeNs) {

    }

    @Override
    public void onDispatchEnd(@NotNull String s, long l, long delay) {
        // The threshold is inclusive: with a threshold of 200, a delay of 200 is reported and 199
        // is not.
        if (delay < thresholdMs) {
            return;
        }

        // Returns before building any JSON when no callback is registered.
        if (!CallbackDispatcher.hasCallback("")) {
            return;
        }

        // JSONObject.put can throw; any failure drops this record silently.
        try {
            JSONObject data = new JSONObject();
            data.put("name", "");
            data.put("timeStamp", System.currentTimeMillis());
            data.put("scene", this.scene);
            data.put("delay", delay);

            CallbackDispatcher.enqueue(data);
        } catch (Throwable ignored) {
        }
    }
}
