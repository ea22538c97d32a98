/*
 * Samples runtime memory statistics once per garbage collection and keeps a short history for
 * reports. startMonitoring arms a weakly held FinalizerSentinel, whose finalizer calls
 * recordSample and arms a replacement. recordSample hands the work to the monitor thread. There,
 * takeSample parses Debug.getRuntimeStats into a MemorySnapshot, its trend fields are set against
 * lastSnapshot, and it joins a deque capped at 100. buildReport reads that deque newest first and
 * synchronises on it as the writer does.
 */
package com.tencent.bugly.proguard;

import android.os.Debug;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigCenter;

import log.Logger2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventHistory {
    public static final String EMPTY = "";
    public static final int KB_BYTES = 1024;
    public static final int MAX_REPORT_ITEMS = 10;
    public static final int MAX_SNAPSHOTS = 100;
    /**
     * Only a weak reference is kept, so the sentinel can be collected at once and its finalizer
     * runs at a later collection; a strong reference here would stop sampling.
     */
    public WeakReference<FinalizerSentinel> cacheRef = null;
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Holds at most 100 snapshots; when it is full, offer fails and recordSample drops the oldest
     * entry before adding the new one.
     */
    public final LinkedBlockingDeque<MemorySnapshot> snapshots = new LinkedBlockingDeque<>(100);
    /**
     * Written only by the monitor-thread task in recordSample, which uses it as the baseline for
     * the next sample's trend.
     */
    public MemorySnapshot lastSnapshot = null;

    /*
     * Each time a sentinel is collected it records a sample and arms a new sentinel,
     * so a sample is taken once per garbage collection.
     */
    public class FinalizerSentinel {
        public FinalizerSentinel() {
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
            SingletonHolder.INSTANCE.recordSample();
            // Arming a fresh sentinel after each finalization keeps the chain going; without it
            // only one sample would ever be taken.
            cacheRef = new WeakReference<FinalizerSentinel>(new FinalizerSentinel());
        }
    }

    public class MemorySnapshot {
        public static final String KEY_PRIMARY_COUNT = "";
        public static final String KEY_SECONDARY_COUNT = "";
        public static final String KEY_PRIMARY_PEAK = "";
        public static final String KEY_SECONDARY_PEAK = "";
        public static final String KEY_ALLOCATED = "";
        public static final String KEY_HEAP_TOTAL = "";
        public static final String KEY_FREE = "";
        public static final String KEY_SUMMARY = "";
        public static final String KEY_DETAIL = "";
        public static final String KEY_TIMESTAMP = "";
        /**
         * Each numeric field stays -1 when its stat is absent from the runtime stats map.
         */
        public long allocatedBytes = -1;
        public long freeBytes = -1;
        public String summaryText = "";
        public String detailText = "";
        public long timestamp = -1;
        public long primaryPeak = -1;
        public long secondaryPeak = -1;
        public long primaryCount = -1;
        public long secondaryCount = -1;
        public long heapTotalBytes = -1;
        /**
         * Stays 2 when there was no earlier snapshot to compare with; recordSample otherwise sets
         * it to 1 or 0.
         */
        public long trendFlag = 2;
        public long trendDelta = -1;

        public MemorySnapshot() {
        }

        /**
         * Both counts must be present and each must be at least its peak. For example,
         * primaryCount 4 with primaryPeak 4 passes, while a count of 3 with a peak of 4, or a
         * count still at -1, fails.
         */
        public final boolean isValid() {
            long primary = this.primaryCount;
            if (primary >= 0 && primary >= this.primaryPeak) {
                long secondary = this.secondaryCount;
                if (secondary >= 0 && secondary >= this.secondaryPeak) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Full form, used for the newest match in a report; returns null for an invalid snapshot
         * or if building the object throws.
         */
        public JSONObject toJson() {
            if (!isValid()) {
                return null;
            }
            try {
                JSONObject json = new JSONObject();
                json.put(H61d49017._se_v1("").intern(), this.primaryCount);
                json.put(H61d49017._se_v1("").intern(), this.secondaryCount);
                json.put(H61d49017._se_v1("").intern(), this.primaryPeak);
                json.put(H61d49017._se_v1("").intern(), this.secondaryPeak);
                // Byte values are reported in KB by integer division, so 2,500,000 bytes becomes
                // 2441 and the remainder is dropped.
                json.put(H61d49017._se_v1("").intern(), this.allocatedBytes / 1024);
                json.put(H61d49017._se_v1("").intern(), this.heapTotalBytes / 1024);
                json.put(H61d49017._se_v1("").intern(), this.freeBytes / 1024);
                json.put(H61d49017._se_v1("").intern(), this.summaryText);
                json.put(H61d49017._se_v1("").intern(), this.detailText);
                json.put(H61d49017._se_v1("").intern(), this.timestamp);
                return json;
            } catch (Throwable throwable) {
                return null;
            }
        }
    }

    public EventHistory() {
        this.cacheRef = null;
    }

    public static final class SingletonHolder {
        public static final EventHistory INSTANCE = new EventHistory();
    }

    public static EventHistory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Collects up to 10 snapshots whose timestamp lies in the inclusive range since..until, newest
     * first. The newest match goes in the full toJson form, and every match, that one included,
     * goes in the compact snapshotToJson form. An inverted range, an empty deque, no match or any
     * exception gives an empty object.
     */
    public JSONObject buildReport(long since, long until) {
        if (since <= until) {
            if (!this.snapshots.isEmpty()) {
                // Holding the deque's monitor stops recordSample's poll-and-offer pair from
                // changing the deque while it is walked.
                synchronized (this.snapshots) {
                    try {
                        Iterator<MemorySnapshot> iterator = this.snapshots.descendingIterator();
                        JSONObject latestJson = new JSONObject();
                        JSONArray history = new JSONArray();
                        int counter = 0;
                        // Only matches increment counter, so out-of-range snapshots do not use up
                        // the limit of 10, and the walk may cover the whole deque.
                        while (iterator.hasNext() && counter < 10) {
                            MemorySnapshot memorySnapshot = iterator.next();
                            long sampleTime = memorySnapshot.timestamp;
                            if (sampleTime >= since && sampleTime <= until) {
                                if (counter == 0) {
                                    latestJson = memorySnapshot.toJson();
                                }
                                history.put(snapshotToJson(memorySnapshot));
                                counter++;
                            }
                        }
                        JSONObject report = new JSONObject();
                        if (counter > 0) {
                            report.put("", latestJson);
                            report.put("", history);
                        }
                        return report;
                    } catch (Throwable throwable) {
                        return new JSONObject();
                    }
                }
            }
            return new JSONObject();
        }
        return new JSONObject();
    }

    public final JSONObject snapshotToJson(MemorySnapshot memorySnapshot) {
        try {
            JSONObject json = new JSONObject();
            json.put(H61d49017._se_v1("").intern(), memorySnapshot.trendFlag);
            json.put(H61d49017._se_v1("").intern(), memorySnapshot.trendDelta);
            // Used heap is allocated minus free, in KB: 3,145,728 allocated and 1,048,576 free
            // gives 2048.
            json.put(H61d49017._se_v1("").intern(), (memorySnapshot.allocatedBytes - memorySnapshot.freeBytes) / 1024);
            json.put(H61d49017._se_v1("").intern(), memorySnapshot.heapTotalBytes / 1024);
            json.put(H61d49017._se_v1("").intern(), memorySnapshot.timestamp);
            return json;
        } catch (Throwable throwable) {
            Logger2.INSTANCE.logThrowable(H61d49017._se_v1("").intern(), throwable);
            return new JSONObject();
        }
    }

    /**
     * Arms the first sentinel at most once; reason is only logged. It logs and returns early if
     * monitoring has already started, if AndroidVersion.isOverM() is false, or if the ConfigCenter
     * config is not a ResourceImpl. It also returns early if neither that config's isEnabled() nor
     * FeatureToggles enables monitoring.
     */
    public void startMonitoring(String reason) {
        String tag = H61d49017._se_v1("").intern();
        String prefix = H61d49017._se_v1("").intern();
        try {
            Logger2.INSTANCE.info(tag, prefix + reason);
            if (this.started.get()) {
                Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
                return;
            }
            if (!AndroidVersion.isOverM()) {
                Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
                return;
            }
            ReportConfig3 configItem = ConfigCenter.ConfigCenterHolder.getInstance().getConfig(H61d49017._se_v1("").intern());
            if (!(configItem instanceof ResourceImpl)) {
                Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
                return;
            }
            ResourceImpl realConfigItem = (ResourceImpl) configItem;
            if (!realConfigItem.isEnabled() && !FeatureToggles.INSTANCE.enabled) {
                Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
                return;
            }
            Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
            this.started.compareAndSet(false, true);
            this.cacheRef = new WeakReference<>(new FinalizerSentinel());
        } catch (Throwable throwable) {
            Logger2.INSTANCE.logThrowable(tag, throwable);
        }
    }

    public MemorySnapshot getLastSnapshot() {
        return this.lastSnapshot;
    }

    /**
     * Runs the work on the monitor thread with no delay, so the finalizer only posts a task. A
     * null sample is dropped, and any error is logged.
     */
    public void recordSample() {
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MemorySnapshot takeSample = EventHistory.this.takeSample();
                    if (takeSample != null) {
                        EventHistory history = EventHistory.this;
                        MemorySnapshot previous = history.lastSnapshot;
                        if (previous != null) {
                            // Example: previous primaryPeak 5, secondaryPeak 3, secondaryCount 7.
                            // A new primaryPeak of 6 gives trendFlag 1 and trendDelta equal to the
                            // new secondaryPeak minus 3. A new primaryPeak of 5 gives trendFlag 0
                            // and trendDelta equal to the new secondaryCount minus 7.
                            takeSample.trendFlag = takeSample.primaryPeak > previous.primaryPeak ? 1 : 0;
                            takeSample.trendDelta = takeSample.trendFlag == 1 ? takeSample.secondaryPeak - previous.secondaryPeak : takeSample.secondaryCount - previous.secondaryCount;
                        }
                        history.lastSnapshot = takeSample;
                        // Locked with the same monitor as buildReport, so a reader sees the
                        // full-deque poll and re-offer as one step.
                        synchronized (EventHistory.this.snapshots) {
                            // When the deque is full, drop the oldest snapshot
                            if (!EventHistory.this.snapshots.offer(takeSample)) {
                                EventHistory.this.snapshots.poll();
                                EventHistory.this.snapshots.offer(takeSample);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    Logger2.INSTANCE.logThrowable(H61d49017._se_v1("").intern(), throwable);
                }
            }
        }, 0L);
    }

    /**
     * Copies the recognised runtime stats into a new snapshot, with time and heap total taken from
     * the process. It returns null if any step throws, including a value Long.parseLong rejects,
     * so one bad stat drops the whole sample.
     */
    public final MemorySnapshot takeSample() {
        try {
            Map<String, String> stats = Debug.getRuntimeStats();
            MemorySnapshot memorySnapshot = new MemorySnapshot();
            memorySnapshot.timestamp = System.currentTimeMillis();
            memorySnapshot.heapTotalBytes = Runtime.getRuntime().totalMemory();
            for (Map.Entry<String, String> entry : stats.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // The hashCode switch narrows the key to one candidate and equals confirms it,
                // since distinct strings can share a hash. A confirmed match continues to the next
                // entry and skips the log below.
                switch (key.hashCode()) {
                    case -1376014683:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.primaryCount = Long.parseLong(value);
                            continue;
                        }
                        break;
                    case -453042801:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.primaryPeak = Long.parseLong(value);
                            continue;
                        }
                        break;
                    case -127282065:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.freeBytes = Long.parseLong(value);
                            continue;
                        }
                        break;
                    case 384293087:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.summaryText = value;
                            continue;
                        }
                        break;
                    case 678622797:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.secondaryPeak = Long.parseLong(value);
                            continue;
                        }
                        break;
                    case 1203038839:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.secondaryCount = Long.parseLong(value);
                            continue;
                        }
                        break;
                    case 1982822581:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.detailText = value;
                            continue;
                        }
                        break;
                    case 2086314558:
                        if (key.equals(H61d49017._se_v1("").intern())) {
                            memorySnapshot.allocatedBytes = Long.parseLong(value);
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                // Stats that are not recognised are only logged
                Logger2.INSTANCE.info(H61d49017._se_v1("").intern(), key + H61d49017._se_v1("").intern() + value);
            }
            return memorySnapshot;
        } catch (Throwable throwable) {
            return null;
        }
    }
}
