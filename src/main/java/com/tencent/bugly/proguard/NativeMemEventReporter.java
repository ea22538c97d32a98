/*
 * Sends native-memory SLA events: each helper packs its arguments into a String array of details
 * and passes it, with an event id from StringDecoder, to reportEventWithParams, which builds an
 * SlaRecord and hands it to the shared AttaEventReporter through reportSingle with true.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.sla.AttaEventReporter;
import com.tencent.rmonitor.sla.SlaRecord;

public class NativeMemEventReporter {
    public static final String EMPTY = "";
    public static final String KEY_CRASH_TIMES = "crash_times";
    public static final String KEY_ANDROID_VERSION = "android_verison";
    public static final String KEY_SAMPLE = "sample";
    public static final String SUCC_EVENT = "NatMemSuccEvent";
    public static final String FAIL_EVENT = "NatMemFailEvent";


    public static void reportEvent() {
        // An event with no details still goes out, with an empty detail array.
        String[] data = new String[]{};
        reportEventWithParams(StringDecoder._se_v1("").intern(), data);
    }

    public static void reportEventWithCount(int count) {
        // The count becomes one decimal detail, so 3 is sent as {"3"}.
        String[] data = new String[]{String.valueOf(count)};
        reportEventWithParams(StringDecoder._se_v1("").intern(), data);
    }

    public static void reportEventWithName(String reason) {
        String[] data = new String[]{reason};
        reportEventWithParams(StringDecoder._se_v1("").intern(), data);
    }

    public static void reportEventWithParams(String destEventId, String... data) {
        // A new SlaRecord is built for each call, so records are never shared between reports.
        SlaRecord mmapRecord = new SlaRecord(destEventId);
        mmapRecord.setDetails(data);
        AttaEventReporter.Companion.getInstance().reportSingle(mmapRecord, true);
    }
}
