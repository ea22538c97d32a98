package com.tencent.rmonitor.fd.cluser;

import com.tencent.bugly.proguard.FrequencyCounter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts the files a process holds open (the targets of its fd links) into kinds and counts them by target:
 * 1 sockets, 2 /proc and /sys files, 3 anonymous inodes, 4 devices, 5 app data files, 6 pipes, 7 system files,
 * 8 external storage, 9 memfd regions, 10 anything else (the kinds' names are {@code CrashHandler2.typeName}'s).
 * Sockets and pipes are named by inode, so only their number tells.
 */
public class FdCluster {
    public static final int SOCKET = 1;
    public static final int PROC = 2;
    public static final int ANON_INODE = 3;
    public static final int DEVICE = 4;
    public static final int DATA_FILE = 5;
    public static final int PIPE = 6;
    public static final int SYSTEM_FILE = 7;
    public static final int STORAGE = 8;
    public static final int MEMFD = 9;
    public static final int OTHER = 10;

    public static int kindOf(String target) {
        if (target.startsWith("socket:")) return SOCKET;
        if (target.startsWith("pipe:")) return PIPE;
        if (target.startsWith("anon_inode:")) return ANON_INODE;
        if (target.startsWith("/dev/")) return DEVICE;
        if (target.startsWith("/proc/") || target.startsWith("/sys/")) return PROC;
        if (target.startsWith("/data/")) return DATA_FILE;
        if (target.startsWith("/system/") || target.startsWith("/apex/") || target.startsWith("/vendor/")) {
            return SYSTEM_FILE;
        }
        if (target.startsWith("/storage/") || target.startsWith("/sdcard/")) return STORAGE;
        if (target.startsWith("/memfd:")) return MEMFD;
        return OTHER;
    }

    /** The open files by kind, each kind's counter counting its targets. */
    public Map<Integer, FrequencyCounter> c(List<String> targets) {
        Map<Integer, FrequencyCounter> counters = new HashMap<>();
        for (String target : targets) {
            int kind = kindOf(target);
            FrequencyCounter counter = counters.get(kind);
            if (counter == null) {
                counter = new FrequencyCounter(kind);
                counters.put(kind, counter);
            }
            counter.add(target);
        }
        return counters;
    }

    /** The kind holding the most open files, or null when there are none. */
    public static FrequencyCounter clusterFds(Map<Integer, FrequencyCounter> counters) {
        if (counters == null || counters.isEmpty()) {
            return null;
        }
        // FrequencyCounter orders by total, the largest first
        return Collections.min(counters.values());
    }
}
