package com.tencent.bugly.proguard;

import java.util.Objects;

/**
 * A record a monitor hands on. The big-bitmap check's: one oversized image, its twelve values in the collector's
 * order under the names the report builder writes them by (the screen, the view, its tag, its path in the view tree,
 * the view's width and height, the image's width and height, format, bytes and density, and when it was found); two
 * records of the same image in the same place are equal whenever they were found. The frame sampler's (made empty):
 * the last value the frame strategy measured, and a sequence that moves on each new value, which a poller compares.
 */
public class EventRecord {
    public String eventId;
    public String name;
    public String threadName;
    public String processName;
    public int startTime;
    public int endTime;
    public int subStage;
    public int stage;
    public String extraInfo;
    public long params;
    public int status;
    public long time;

    private volatile long sequence;
    private volatile Float value;

    public EventRecord() {
    }

    public EventRecord(String screen, String view, String tag, String path, int viewWidth, int viewHeight,
                       int imageWidth, int imageHeight, String pixelFormat, long byteCount, int density, long time) {
        this.eventId = screen;
        this.name = view;
        this.threadName = tag;
        this.processName = path;
        this.startTime = viewWidth;
        this.endTime = viewHeight;
        this.subStage = imageWidth;
        this.stage = imageHeight;
        this.extraInfo = pixelFormat;
        this.params = byteCount;
        this.status = density;
        this.time = time;
    }

    /** A newly measured value: the sequence moves on. */
    public void update(float value) {
        this.value = value;
        this.sequence++;
    }

    public long getSequence() {
        return sequence;
    }

    public Float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventRecord)) return false;
        EventRecord r = (EventRecord) o;
        return startTime == r.startTime && endTime == r.endTime && subStage == r.subStage && stage == r.stage
                && params == r.params && status == r.status && Objects.equals(eventId, r.eventId)
                && Objects.equals(name, r.name) && Objects.equals(threadName, r.threadName)
                && Objects.equals(processName, r.processName) && Objects.equals(extraInfo, r.extraInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventId, name, processName, subStage, stage, params);
    }
}
