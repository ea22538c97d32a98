/*
 * Event record for an alarm timer that holds the alarm's listener or PendingIntent, a count, a
 * trigger time and a scheduled flag, and adds the count to its parent's JSON form.
 */
package com.tencent.bugly.proguard;

import android.app.AlarmManager;
import android.app.PendingIntent;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public final class AlarmTimerInfo extends EventRecord2 {
    public static final String EMPTY_STRING = "";
    public AlarmManager.OnAlarmListener alarmListener;
    public int count;
    public PendingIntent pendingIntent;
    public boolean scheduled = false;
    public long triggerTime;

    @Override
    public JSONObject toJson(long timeout) {
        JSONObject jSONObject = super.toJson(timeout);
        // If adding the count fails, the error is logged and the parent's JSON is still returned
        // without the count.
        try {
            jSONObject.put(StringDecoder._se_v1("").intern(), this.count);
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
        }
        return jSONObject;
    }
}
