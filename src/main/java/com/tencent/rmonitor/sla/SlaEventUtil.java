/*
 * Reports one sampled SLA event under a fixed scene name, filling five detail fields and sending
 * the record at once through AttaEventReporter.
 */
package com.tencent.rmonitor.sla;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.proguard.SampleDecider;

import log.Logger2;

public abstract class SlaEventUtil {
    public static void reportEvent(String detail0, String detail1, String detail2, String detail3, String detail7) {
        String scene = H61d49017._se_v1("")
                .intern();
        boolean shouldSample = SampleDecider.SampleDeciderHolder.get().shouldSample(scene);
        // Unsampled calls only write a debug line and build no record.
        if (!shouldSample) {
            Logger2.INSTANCE.debug(H61d49017._se_v1("")
                    .intern(),
                    H61d49017._se_v1("")
                    .intern());
            return;
        }
        SlaRecord slaRecord = new SlaRecord(scene);
        slaRecord.setDetail0(detail0);
        slaRecord.setDetail1(detail1);
        slaRecord.setDetail2(detail2);
        slaRecord.setDetail3(detail3);
        // Only detail slots 0 to 3 and 7 are set here; the rest keep whatever SlaRecord starts
        // with.
        slaRecord.setDetail7(detail7);
        AttaEventReporter.Companion.getInstance().reportSingle(slaRecord, true);
    }
}
