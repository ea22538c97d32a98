/*
 * Builds one status report from ec_2 counters and uploads it once per EventReporter2 instance,
 * with a fallback summary event when there is nothing to send. reportOnce drives everything: it
 * asks ec_2.l() whether to run, builds a status JSON with buildStatusJson, wraps it with
 * putExtraFields output, and sends it through ReportDispatcher. When buildStatusJson returns null,
 * logSlaStats is called instead and sends a numeric code plus a counter string through
 * SlaEventUtil. The shared reported flag makes every call after the first one do nothing.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import app.report.CrashSdk;
import log.Logger2;
import reporter.ReportDispatcher;

import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter2 {
    public static final String EMPTY_STRING = "";
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_EIGHT = 8;
    public static final int CODE_BASE = 200000;

    /**
     * Set lazily by getInstance under a lock on the class.
     */
    public static EventReporter2 instance;

    /**
     * Set before any work starts, so a failed or thrown attempt is never retried by this instance.
     */
    public boolean reported = false;

    public static EventReporter2 getInstance() {
        if (instance == null) {
            synchronized (EventReporter2.class) {
                if (instance == null) {
                    instance = new EventReporter2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when stats.i() is false, which sends reportOnce down the logSlaStats path.
     * Otherwise it fills an object from sf_2 with the version name and 64-bit flag, passes it to
     * stats.a, and logs it.
     */
    public JSONObject buildStatusJson(lc_2 stats) throws JSONException {
        if (!stats.i()) {
            return null;
        }

        JSONObject root = sf_2.a(sf_2.T);

        String versionName = com.tencent.rmonitor.common.util.a_2.e(CrashSdk.application);
        root.put(StringDecoder._se_v1("").intern(), versionName);
        root.put(StringDecoder._se_v1("").intern(), CrashSdk.is64Bit);

        stats.a(root);

        Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + root);

        return root;
    }

    public final void logSlaStats(jc_2 primaryStats) {
        // Flags mark counters that are not positive; they are combined with the base code
        long success = primaryStats.c();
        int summary = 0;
        if (success <= 0) {
            summary |= FLAG_ONE;
        }

        long fail32 = primaryStats.e();
        // Exactly one of FLAG_FOUR or FLAG_TWO can be set for fail32, chosen by whether the
        // process is 64-bit.
        if (fail32 <= 0 && CrashSdk.is64Bit) {
            summary |= FLAG_FOUR;
        }
        if (fail32 <= 0 && !CrashSdk.is64Bit) {
            summary |= FLAG_TWO;
        }

        long failOther = primaryStats.a();
        if (failOther <= 0) {
            summary |= FLAG_EIGHT;
        }

        // 0x30d40 is 200000, the same value as CODE_BASE, and its low four bits are zero, so the
        // flags land in the low digits. For example, success 0, fail32 0 on 64-bit and failOther 5
        // give 1|4 = 5, so the code is 200005.
        summary |= 0x30d40;

        String code = String.valueOf(summary);
        String message = sf_2.a(CrashSdk.userMeta);
        String SEPARATOR = StringDecoder._se_v1("").intern();
        // The three raw counter values joined in order with SEPARATOR, with no header.
        String detail = new StringBuilder()
                .append(success).append(SEPARATOR)
                .append(fail32).append(SEPARATOR)
                .append(failOther)
                .toString();

        com.tencent.rmonitor.sla.SlaEventUtil.reportEvent(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), code, message, detail);
    }

    /**
     * Each field is written only when its value is non-empty; TextUtils.isEmpty also treats null
     * as empty, so a missing value adds no key.
     */
    public void putExtraFields(JSONObject root, lc_2 stats)
            throws JSONException {
        if (!TextUtils.isEmpty(stats.f())) {
            String processName = stats.f();
            root.put(StringDecoder._se_v1("").intern(), processName);
        }

        if (!TextUtils.isEmpty(stats.c())) {
            String deviceId = stats.c();
            root.put(StringDecoder._se_v1("").intern(), deviceId);
        }
    }

    public void reportOnce() {
        if (!reported) {
            // Set before the ec_2 check, so even a false m() uses up the single attempt.
            reported = true;
            if (ec_2.l().m()) {
                try {
                    lc_2 stats = ec_2.l().n();
                    JSONObject jsonObject = buildStatusJson(stats);
                    if (jsonObject != null) {
                        JSONObject finalObject = sf_2.a(
                                CrashSdk.application,
                                StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern(),
                                CrashSdk.userMeta);
                        // Extra fields go into the wrapper object, not into the nested status JSON
                        // built above.
                        putExtraFields(finalObject, stats);

                        finalObject.put(StringDecoder._se_v1("").intern(), jsonObject);
                        ReportData reportData = new ReportData(
                                CrashSdk.userMeta.uin,
                                1,
                                StringDecoder._se_v1("").intern(),
                                finalObject
                        );
                        // The callback below only logs each outcome; it never retries and never
                        // resets reported.
                        reportData.getReportStrategy()
                                .setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
                        ReportDispatcher.INSTANCE.reportNow(reportData, new IReporter.ReportCallback() {
                            @Override
                            public void onFailure(int code, @NonNull String s, int arg2, int arg3) {
                                Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + code + StringDecoder._se_v1("").intern() + s);
                            }

                            @Override
                            public void onSuccess(int arg0, int arg1) {
                                Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            }

                            @Override
                            public void onCached() {
                                Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            }

                            @Override
                            public void onBlocked(int reason) {
                                Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            }
                        });
                    } else {
                        // Reached only when buildStatusJson returned null.
                        logSlaStats(stats.e());
                    }
                } catch (Throwable e) {
                    // Any Throwable from building or dispatching is logged and then reported as
                    // its toString() text.
                    Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
                    String t = e.toString();
                    ErrorEventReporter.reportPair(StringDecoder._se_v1("").intern(), t);
                }

                // Runs after both the success path and the catch, but only when m() returned true.
                ec_2.l().b(false);
            }
        }
    }
}
