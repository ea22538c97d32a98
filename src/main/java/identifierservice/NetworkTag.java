package identifierservice;

import android.net.TrafficStats;

/** Tags this thread's network traffic (for the system's per-tag statistics) around one request. */
public class NetworkTag {

    public static void begin(int tag) {
        TrafficStats.setThreadStatsTag(tag);
    }

    public static void end() {
        TrafficStats.clearThreadStatsTag();
    }
}
