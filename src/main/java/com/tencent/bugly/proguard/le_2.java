package com.tencent.bugly.proguard;

import android.os.IBinder;
import android.os.WorkSource;

import androidx.annotation.Nullable;

/**
 * The wake-lock hook of the battery monitor: a proxy of the power service's binder ({@link bh}) tells its listeners
 * of each wake lock acquired (as a {@link BinderRecord}) and released.
 */
public final class le_2 {
    static final HookListeners<d_2> listeners = new HookListeners<>("power", "android.os.IPowerManager", (method, args) -> {
        if ("acquireWakeLock".equals(method)) {
            onAcquire(args);
        } else if ("releaseWakeLock".equals(method)) {
            onRelease(args);
        }
    });

    private le_2() {
    }

    /** Told of each wake lock released (its binder and flags) and acquired (its record, tag, work source, history tag). */
    public interface d_2 {
        void a(IBinder binder, int flags);

        void a(BinderRecord record, String tag, @Nullable WorkSource workSource, @Nullable String historyTag);
    }

    // acquireWakeLock(IBinder lock, int flags, String tag, String packageName, WorkSource ws, String historyTag, ...)
    static void onAcquire(Object[] args) {
        if (args == null || args.length < 3 || !(args[0] instanceof IBinder)) {
            return;
        }
        BinderRecord record = new BinderRecord();
        record.binder = (IBinder) args[0];
        record.flags = args[1] instanceof Integer ? (Integer) args[1] : 0;
        record.tag = args[2] instanceof String ? (String) args[2] : null;
        WorkSource workSource = args.length > 4 && args[4] instanceof WorkSource ? (WorkSource) args[4] : null;
        String historyTag = args.length > 5 && args[5] instanceof String ? (String) args[5] : null;
        for (d_2 listener : listeners) {
            listener.a(record, record.tag, workSource, historyTag);
        }
    }

    // releaseWakeLock(IBinder lock, int flags)
    static void onRelease(Object[] args) {
        if (args == null || args.length < 2 || !(args[0] instanceof IBinder)) {
            return;
        }
        int flags = args[1] instanceof Integer ? (Integer) args[1] : 0;
        for (d_2 listener : listeners) {
            listener.a((IBinder) args[0], flags);
        }
    }

    public static void a(d_2 listener) {
        listeners.add(listener);
    }

    public static void b(d_2 listener) {
        listeners.remove(listener);
    }
}
