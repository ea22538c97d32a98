package com.tencent.rmonitor.looper;

import com.tencent.bugly.proguard.SampleSettings;

import org.json.JSONObject;

/**
 * One looper message being watched: when it began (the time its stacks are asked from), how long it ran, on which
 * thread and scene, the stacks sampled while it ran and what the sampling cost.
 */
public class MonitorInfo {
    /** Stacks larger than this go to the collector as a file instead of inside the report. */
    public static final int MAX_INLINE_STACK_CHARS = 64 * 1024;

    private final SampleSettings lagParam;
    private final long lastStackRequestTime;
    private final String threadName;
    private final String threadId;
    private final String scene;
    private final boolean appInForeground;
    private long duration;
    private JSONObject fullStack;
    private boolean detectedLongLag;
    private int collectStackMsgCount;
    private long collectStackMsgCostSum;
    private long collectStackMsgDelaySum;
    private int quickTraceFlag;

    public MonitorInfo(SampleSettings lagParam, long lastStackRequestTime, Thread thread, String scene,
            boolean appInForeground) {
        this(lagParam, lastStackRequestTime, thread.getName(), String.valueOf(thread.getId()), scene, appInForeground);
    }

    private MonitorInfo(SampleSettings lagParam, long lastStackRequestTime, String threadName, String threadId,
            String scene, boolean appInForeground) {
        this.lagParam = lagParam;
        this.lastStackRequestTime = lastStackRequestTime;
        this.threadName = threadName;
        this.threadId = threadId;
        this.scene = scene == null ? "" : scene;
        this.appInForeground = appInForeground;
    }

    public SampleSettings getLagParam() {
        return lagParam;
    }

    public long getLastStackRequestTime() {
        return lastStackRequestTime;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getScene() {
        return scene;
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public JSONObject getFullStack() {
        return fullStack;
    }

    public void setFullStack(JSONObject fullStack) {
        this.fullStack = fullStack;
    }

    public boolean isDetectedLongLag() {
        return detectedLongLag;
    }

    public void setDetectedLongLag(boolean detectedLongLag) {
        this.detectedLongLag = detectedLongLag;
    }

    public int getCollectStackMsgCount() {
        return collectStackMsgCount;
    }

    /** Counts one stack sample: how long taking it took and how late it came after it was due (ms). */
    public void recordStackSample(long costMs, long delayMs) {
        collectStackMsgCount++;
        collectStackMsgCostSum += costMs;
        collectStackMsgDelaySum += delayMs;
    }

    public void setCollectStackMsgCount(int count) {
        collectStackMsgCount = count;
    }

    public void setCollectStackMsgCostInUs(long costUs) {
        collectStackMsgCostSum = costUs / 1000;
    }

    public void setCollectStackMsgDelayInMs(long delayMs) {
        collectStackMsgDelaySum = delayMs;
    }

    public void setQuickTraceFlag(boolean quickTrace) {
        quickTraceFlag = quickTrace ? 1 : 0;
    }

    /** A copy of this message's record, for a report made after the record goes on. */
    public MonitorInfo copy() {
        MonitorInfo info = new MonitorInfo(lagParam, lastStackRequestTime, threadName, threadId, scene, appInForeground);
        info.duration = duration;
        info.fullStack = fullStack;
        info.detectedLongLag = detectedLongLag;
        info.collectStackMsgCount = collectStackMsgCount;
        info.collectStackMsgCostSum = collectStackMsgCostSum;
        info.collectStackMsgDelaySum = collectStackMsgDelaySum;
        info.quickTraceFlag = quickTraceFlag;
        return info;
    }

    public double getAvgCollectStackMsgCost() {
        return collectStackMsgCount == 0 ? 0 : (double) collectStackMsgCostSum / collectStackMsgCount;
    }

    public double getAvgCollectStackMsgDelay() {
        return collectStackMsgCount == 0 ? 0 : (double) collectStackMsgDelaySum / collectStackMsgCount;
    }

    public int getQuickTraceFlag() {
        return quickTraceFlag;
    }

    public boolean checkUseFileToTransStacks() {
        return fullStack != null && fullStack.toString().length() > MAX_INLINE_STACK_CHARS;
    }
}
