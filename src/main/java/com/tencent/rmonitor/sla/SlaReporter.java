/*
 * Turns stats events carrying one fixed event name into SLA records: onEvent filters by name, and
 * report builds a sampled record, queues it with AttaEventReporter.add, and logs the values and
 * the sampling result either way.
 */
package com.tencent.rmonitor.sla;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.proguard.SampleDecider;
import com.tencent.bugly.proguard.StatsListener;

import log.Logger2;

public class SlaReporter implements StatsListener {
    public final void report(int type, int status, long level) {
        String scene = H61d49017._se_v1("")
                .intern();
        boolean shouldSample = SampleDecider.SampleDeciderHolder.get().shouldSample(scene);
        if (shouldSample) {
            SlaRecord slaRecord = new SlaRecord(scene);
            slaRecord.setType(type);
            slaRecord.setStatus(status);
            // The long level is narrowed to int, so values outside int range lose their high bits;
            // for example 4294967301 becomes 5.
            slaRecord.setLevel((int) level);
            // Every record built here carries flag 1, unlike SlaSession, which derives its flag
            // from evaluate.
            slaRecord.setFlag(1);
            AttaEventReporter.Companion.getInstance().add(slaRecord);
        }
        // This log line is written whether or not the record was sampled, and prints the full long
        // level.
        Logger2 logger = Logger2.INSTANCE;
        StringBuilder sb = new StringBuilder(H61d49017._se_v1("")
                .intern());
        sb.append(type);
        sb.append(H61d49017._se_v1("")
                .intern());
        sb.append(status);
        sb.append(H61d49017._se_v1("")
                .intern());
        sb.append(level);
        sb.append(H61d49017._se_v1("")
                .intern());
        sb.append(shouldSample);
        String sb2 = sb.toString();
        String m = H61d49017._se_v1("")
                .intern();
        logger.info(m, sb2);
    }

    @Override // com.tencent.bugly.proguard.StatsListener
    public void onEvent(String event, int type, int status, long level) {
        if (H61d49017._se_v1("").intern()
                .equals(event)) {
            report(type, status, level);
        }
    }
}
