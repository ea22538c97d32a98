/*
 * Reports a launch duration as a cached report: the caller's flag and the UserInfoManager
 * singleton's state pick the event type. The threshold check and the cache insert then run later
 * on the TaskExecutor's thread, not on the calling thread.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class LaunchEventReporter {
    public static final String TYPE_SLA_LAUNCH = "BuglySLALaunchEvent";
    public static final String TYPE_PRO = "BuglyPro";
    public static final String TYPE_OA = "BuglyOA";
    public static final String TYPE_QQ = "BuglyQQ";

    /**
     * Returns at once, with nothing queued, while UserInfoManager has no instance. Otherwise isSLA
     * picks TYPE_PRO, and a false isSLA picks TYPE_OA or TYPE_QQ by the instance's initialized
     * flag.
     */
    public static void reportLaunchEvent(long startTimestamp, long endTimestamp, boolean isSLA) {
        if (UserInfoManager.peekInstance() == null) {
            return;
        }

        String type;
        if (isSLA) {
            type = TYPE_PRO;
        } else {
            UserInfoManager instance;
            // Reads the shared static instance while holding the UserInfoManager class monitor.
            synchronized (UserInfoManager.class) {
                instance = UserInfoManager.instance;
            }
            type = instance.initialized ? TYPE_OA : TYPE_QQ;
        }
        // Copies the choice into a final local so that the anonymous Runnable below can capture
        // it.
        final String eventType = type;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String tag = StringDecoder._se_v1("").intern();
                if (ResourceThresholdConfig.checkThreshold(tag)) {
                    CrashReportCache instance = CrashReportCache.SingletonHolder.getInstance();
                    String defaultId = SessionIdUtil.getDefaultId();
                    // The report is stamped with the wall-clock time when the task runs, not with
                    // either timestamp passed in.
                    long now = System.currentTimeMillis();
                    // Computed from the two arguments in their own units; for example, 1000 and
                    // 1750 give 750.
                    long duration = endTimestamp - startTimestamp;
                    instance.addReport(new CrashReportCache.ReportData2(defaultId, StringDecoder._se_v1("").intern(), now, true, duration, eventType, null));
                } else {
                    BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
                }
            }
        });
    }
}
