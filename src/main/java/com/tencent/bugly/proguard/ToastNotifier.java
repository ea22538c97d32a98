package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

public class ToastNotifier implements ActivityActionHandler
{
    /**
     * Static, so it is shared by every instance and read through getEnabled by other classes.
     */
    public static boolean enabled;
    public static final String EMPTY_TEXT = "";
    public final LifecycleCallback reporter;
    
    public ToastNotifier() {
        this.reporter = new RMonitorConfigBridge();
    }
    
    public static boolean getEnabled() {
        return ToastNotifier.enabled;
    }
    
    /**
     * Returns false for a null activity or when showToast throws. A failure inside a runnable
     * posted to the main thread is not caught here.
     */
    public static boolean tryShowToast(final Activity activity) {
        try {
            if (activity != null) {
                showToast(activity);
                return true;
            }
        }
        catch (Throwable t) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
        return false;
    }
    
    @SuppressLint({ "NewApi" })
    public static void showToast(final Activity activity) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(activity, StringDecoder._se_v1("").intern(), 1).show();
            }
        };
        // Runs at once on the main thread, and otherwise posts to it with zero delay, because a
        // Toast must be shown from the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        }
        else {
            ThreadManager.runInMainThread(runnable, 0L);
        }
    }
    
    @Override
    public void onActivityCreated(final Activity activity, final MessageListener event) {
        // The toast appears on every event, even when enabled is false, so only the forwarding
        // depends on the flag.
        if (tryShowToast(activity) && ToastNotifier.enabled) {
            this.reporter.onEvent(event);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (tryShowToast(activity) && ToastNotifier.enabled) {
            reporter.onStart();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity, MessageListener event) {
        if (tryShowToast(activity) && ToastNotifier.enabled) {
            reporter.onDispose(event);
        }
    }

    @Override
    public void setEnabled(Activity activity, boolean isEnabled) {
        // With a null activity nothing is shown and the flag stays unchanged, so enabling needs a
        // live activity.
        if (tryShowToast(activity)) {
            enabled = isEnabled;
            reporter.onEnabledChanged(isEnabled);
            FeatureToggles.INSTANCE.enabled = isEnabled;
        }
    }
}
