/*
 * Keeps one process-wide wrapper around the system AlarmManager, created lazily with
 * double-checked locking. set picks setAndAllowWhileIdle or plain set by its flag, and logs a
 * failure instead of throwing it. cancal drops the alarm for an equal pending intent.
 */
package com.tencent.tpns.baseapi.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.tencent.tpns.baseapi.base.util.Logger;

/** The SDK's alarms: one wake-up alarm per pending intent, allowed while idle when the phone saves power. */
public class TPushAlarmManager {
    private static final String TAG = "TPushAlarmManager";
    /**
     * volatile lets the double-checked locking in getAlarmManager publish a fully built instance.
     */
    private static volatile TPushAlarmManager instance;
    private final AlarmManager alarmManager;

    private TPushAlarmManager(Context context) {
        // Only the first caller's context is used. Taking its application context means no
        // activity is kept for the life of the instance.
        alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    public static TPushAlarmManager getAlarmManager(Context context) {
        if (instance == null) {
            synchronized (TPushAlarmManager.class) {
                if (instance == null) instance = new TPushAlarmManager(context);
            }
        }
        return instance;
    }

    public void set(int type, long triggerAtMillis, PendingIntent operation, boolean whileIdle) {
        if (alarmManager == null) return;
        try {
            if (whileIdle) {
                alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
            } else {
                alarmManager.set(type, triggerAtMillis, operation);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "alarm not set", e);
        }
    }

    public void cancal(PendingIntent operation) {
        if (alarmManager != null) alarmManager.cancel(operation);
    }
}
