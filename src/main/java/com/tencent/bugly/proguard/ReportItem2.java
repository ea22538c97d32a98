package com.tencent.bugly.proguard;

/** One timed step {@link RecordBuffer} keeps under its key: started when added (or at the given times), ready once finished. */
public class ReportItem2 {
    public final String tag;
    public final String key;
    public final ReportItem2 parent;
    public long startTime;
    public long endTime;

    public ReportItem2(String tag, String key, ReportItem2 parent) {
        this(tag, key, parent, System.currentTimeMillis(), 0L);
    }

    public ReportItem2(String tag, String key, ReportItem2 parent, long startTime, long endTime) {
        this.tag = tag;
        this.key = key;
        this.parent = parent;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void finish() {
        if (endTime <= 0) {
            endTime = System.currentTimeMillis();
        }
    }

    public long getTime() {
        return startTime;
    }

    public boolean isReady() {
        return endTime > 0;
    }
}
