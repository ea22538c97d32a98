// Stands in for the SDK's native Java-stack sampler (QuickJavaThreadTrace, a library not in this repository):
// it is never supported and never initialises, so nothing is sampled.
package com.tencent.rmonitor.base.thread.trace;

import com.tencent.bugly.proguard.TraceEntry;

import java.util.ArrayList;

public class QuickJavaThreadTrace {
    public QuickJavaThreadTrace(Thread thread, boolean enabled, boolean mainThreadOnly) {
    }

    public static boolean isSupported() {
        return false;
    }

    public boolean isInitSuccess() {
        return false;
    }

    public void setParams(int intervalUs, int maxSamples) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public ArrayList<TraceEntry> getStackTraces(long fromTime, long toTime) {
        return new ArrayList<>();
    }
}
