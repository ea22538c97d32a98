package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reports what the battery monitor found overdone in the last ten minutes: alarms set too often (wake-up and
 * other), and location requests and wake locks made too often, held too long, or together holding too long.
 */
public final class k1 {
    private k1() {
    }

    /** Alarms: the wake-up ones and the others that went past their limits. */
    public static void a(List<EventRecord2> wakeUp, List<EventRecord2> other, long now) {
        report("alarm", now, -1L, "wake_up", wakeUp, "other", other);
    }

    /** Location requests: too frequent, too long, and together over the limit ({@code unionMs} in all). */
    public static void a(List<EventRecord2> frequent, List<EventRecord2> longHeld, List<EventRecord2> union,
                         long now, long unionMs) {
        report("location", now, unionMs, "frequent", frequent, "long", longHeld, "union", union);
    }

    /** Wake locks: too frequent, held too long, and together held over the limit ({@code unionMs} in all). */
    public static void b(List<EventRecord2> frequent, List<EventRecord2> longHeld, List<EventRecord2> union,
                         long now, long unionMs) {
        report("wake_lock", now, unionMs, "frequent", frequent, "long", longHeld, "union", union);
    }

    @SuppressWarnings("unchecked")
    static void report(String kind, long now, long unionMs, Object... namedLists) {
        try {
            JSONObject params = sf_2.a(app.report.CrashSdk.application, "battery", kind,
                    app.report.CrashSdk.userMeta);
            JSONObject body = new JSONObject();
            for (int i = 0; i + 1 < namedLists.length; i += 2) {
                JSONArray records = new JSONArray();
                for (EventRecord2 record : (List<EventRecord2>) namedLists[i + 1]) {
                    records.put(record.toJson(now));
                }
                body.put((String) namedLists[i], records);
            }
            if (unionMs >= 0) {
                body.put("union_duration", unionMs);
            }
            params.put(kind, body);
            ReportData data = new ReportData(app.report.CrashSdk.userMeta.uin, 1, kind, params);
            reporter.ReportDispatcher.INSTANCE.reportNow(data, null);
        } catch (JSONException e) {
            log.Logger2.INSTANCE.logThrowable("battery", e);
        }
    }
}
