package com.tencent.bugly.traffic;

import com.tencent.bugly.proguard.ConfigBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The traffic monitor: while enabled and collecting it keeps each measured call (from CustomTrafficStatistic) and
 * sums them by app state and host. The report of them is TrafficReporter's.
 */
public class TrafficMonitor {
    /** Tags the records of one collection run. */
    public static String reportTag = "";

    private static final TrafficMonitor INSTANCE = new TrafficMonitor();

    private volatile boolean enabled;
    private boolean collecting;
    private final ArrayList<TrafficMsg> records = new ArrayList<>();

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void startCollect() {
        if (!collecting) {
            collecting = true;
            reportTag = UUID.randomUUID().toString();
        }
    }

    /** Stops collecting; the records taken so far are kept when asked to, else dropped. */
    public synchronized void stopCollect(boolean keepRecords) {
        collecting = false;
        if (!keepRecords) {
            records.clear();
        }
    }

    public synchronized void add(TrafficMsg msg) {
        if (enabled && collecting) {
            records.add(msg);
        }
    }

    public synchronized List<TrafficMsg> getRecords() {
        return new ArrayList<>(records);
    }

    /** The records summed by app state (foreground, network type) and host. */
    public synchronized List<ConfigBase> getTrafficByState() {
        Map<Integer, ConfigBase> byState = new LinkedHashMap<>();
        for (TrafficMsg msg : records) {
            int key = msg.mFore * 10 + msg.mNet;
            ConfigBase state = byState.get(key);
            if (state == null) {
                state = new ConfigBase(msg.mFore, msg.mNet);
                byState.put(key, state);
            }
            state.add(msg);
        }
        return new ArrayList<>(byState.values());
    }
}
