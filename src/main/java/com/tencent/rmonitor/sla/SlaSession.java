/*
 * Holds one SLA session's start time and sends at most one report for it. recordStartTime sets the
 * time once, startReport requires it and marks the session started, and postReport builds a
 * sampled record on the monitor thread whose level is the elapsed milliseconds.
 */
package com.tencent.rmonitor.sla;

import android.os.Debug;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.SampleDecider;

import log.Logger2;

public class SlaSession {
    /**
     * Zero means not yet recorded; recordStartTime and startReport both rely on that.
     */
    public long startTime = 0;
    public boolean started = false;

    public int evaluate(SlaRecord slaRecord) {
        // Flag 1 when the record is missing, a debugger is attached, the level is at least 80 or
        // the type is 0; for example level 50 with type 1 and no debugger gives 0, while level 120
        // gives 1.
        if (slaRecord == null || Debug.isDebuggerConnected() || slaRecord.getLevel() >= 80 || slaRecord.getType() == 0) {
            return 1;
        }
        return 0;
    }

    public void recordStartTime() {
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public boolean startReport(final int type) {
        if (this.startTime == 0) {
            Logger2.INSTANCE.error(H61d49017._se_v1("")
                    .intern(),
                    H61d49017._se_v1("")
                    .intern());
            return false;
        } else if (this.started) {
            // A second call posts nothing new but still returns true.
            return true;
        } else {
            this.started = true;
            postReport(type);
            return true;
        }
    }

    public void postReport(final int type) {
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                String scene = H61d49017._se_v1("")
                        .intern();
                boolean shouldSample = SampleDecider.SampleDeciderHolder.get().shouldSample(scene);
                if (shouldSample) {
                    long currentTimeMillis = System.currentTimeMillis();
                    SlaRecord slaRecord = new SlaRecord(scene);
                    slaRecord.setTimestamp(SlaSession.this.startTime);
                    // Level is the absolute gap in milliseconds, cast to int; a start of 1000 and
                    // a current time of 1050 give 50.
                    slaRecord.setLevel((int) Math.abs(currentTimeMillis - slaRecord.getTimestamp()));
                    slaRecord.setType(type);
                    slaRecord.setFlag(SlaSession.this.evaluate(slaRecord));
                    SlaSession.this.submitEvent(slaRecord);
                }
                Logger2 logger = Logger2.INSTANCE;
                String m2 = H61d49017._se_v1("")
                        .intern() + shouldSample;
                String m = H61d49017._se_v1("")
                        .intern();
                logger.debug(m, m2);
            }
        };
        // Runs inline when already on the monitor thread, otherwise posts with no delay.
        if (ThreadManager.inMonitorThread()) {
            runnable.run();
        } else {
            ThreadManager.runInMonitorThread(runnable, 0L);
        }
    }

    public void submitEvent(SlaRecord slaRecord) {
        AttaEventReporter.Companion.getInstance().reportSingle(slaRecord, true);
    }
}
