package com.tencent.bugly.proguard;

import android.app.AlarmManager;
import android.app.PendingIntent;

import androidx.annotation.Nullable;

/**
 * The alarm hook of the battery monitor: a proxy of the alarm service's binder ({@link bh}) tells its listeners of
 * each alarm set (as an {@link AlarmTimerInfo}: its type, trigger time, intent) and removed.
 */
public final class o {
    static final HookListeners<d_2> listeners = new HookListeners<>("alarm", "android.app.IAlarmManager", (method, args) -> {
        if ("set".equals(method)) {
            onSet(args);
        } else if ("remove".equals(method)) {
            onRemove(args);
        }
    });

    private o() {
    }

    /** Told of each alarm removed (its intent or listener) and set (its record, trigger time, interval, flags). */
    public interface d_2 {
        void a(@Nullable PendingIntent intent, @Nullable AlarmManager.OnAlarmListener listener);

        void a(AlarmTimerInfo alarm, long triggerTime, long interval, int flags,
               @Nullable AlarmManager.OnAlarmListener listener);
    }

    @Nullable
    static <T> T arg(Object[] args, int index, Class<T> type) {
        return args != null && args.length > index && type.isInstance(args[index]) ? type.cast(args[index]) : null;
    }

    // set(String callingPackage, int type, long triggerAtTime, long windowLength, long interval, int flags,
    //     PendingIntent operation, IAlarmListener listener, ...)
    static void onSet(Object[] args) {
        Integer type = arg(args, 1, Integer.class);
        Long triggerTime = arg(args, 2, Long.class);
        if (type == null || triggerTime == null) {
            return;
        }
        Long interval = arg(args, 4, Long.class);
        Integer flags = arg(args, 5, Integer.class);
        AlarmTimerInfo alarm = new AlarmTimerInfo();
        alarm.count = type;
        alarm.triggerTime = triggerTime;
        alarm.pendingIntent = arg(args, 6, PendingIntent.class);
        alarm.alarmListener = arg(args, 7, AlarmManager.OnAlarmListener.class);
        alarm.scheduled = true;
        for (d_2 listener : listeners) {
            listener.a(alarm, triggerTime, interval == null ? 0L : interval, flags == null ? 0 : flags,
                    alarm.alarmListener);
        }
    }

    // remove(PendingIntent operation, IAlarmListener listener)
    static void onRemove(Object[] args) {
        PendingIntent intent = arg(args, 0, PendingIntent.class);
        AlarmManager.OnAlarmListener alarmListener = arg(args, 1, AlarmManager.OnAlarmListener.class);
        for (d_2 listener : listeners) {
            listener.a(intent, alarmListener);
        }
    }

    public static void a(d_2 listener) {
        listeners.add(listener);
    }

    public static void b(d_2 listener) {
        listeners.remove(listener);
    }
}
