/*
 * Decides whether to dump fd data, collects and clusters it, then sends a packed report.
 * shouldDump checks the consecutive-failure count and a report quota before calling
 * startDumpIfNeeded. That method collects a raw report, updates failCount, clusters the fd map and
 * checks a PluginController threshold before scheduling dumpFds on the dump thread. dumpFds runs
 * FdLeakAnalyzer, and its listener zips the records with summary logs from the cluster provider
 * and hands them to ReportSender. failCount and the lazily built cluster provider are state shared
 * across calls.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.fd.cluser.FdCluster;

import java.util.ArrayList;
import java.util.Map;

public class FdLeakChecker {
    /**
     * shouldDump returns false while failCount is at least this value, that is, after three raw
     * reports in a row at level 11.
     */
    public static final int MAX_RETRY_COUNT = 3;
    public static final String LOG_TAG = "";
    public final FdLeakAnalyzer fdDumper = new FdLeakAnalyzer();

    // Receives the packed report.
    public final ReportSender reporter;

    // Combines all registered cluster providers.
    public CompositeLogger clusterProvider;

    /**
     * Counts consecutive raw reports at level 11; any other level resets it to 0.
     */
    public int failCount = 0;

    public FdLeakChecker(ReportSender reporter) {
        this.reporter = reporter;
    }

    // Dumps fd information, packs it and hands it to the reporter.
    public final void dumpFds(final int clusterId, final int fdCount, final TaggedValue rawReport) {
        // The listener receives the cluster provider and calls super.handleEvent after its own
        // work, whether or not a report was sent.
        fdDumper.analyze(clusterId, fdCount, rawReport, new ForwardingListener(getClusterProvider()) {
            @Override
            public void handleEvent(ResultData data) {
                ArrayList<String> summary = new ArrayList<>();

                final ReportObserver clusterProvider = getClusterProvider();
                if (clusterProvider != null) {
                    // Without a provider the summary stays an empty list.
                    summary = clusterProvider.getLogs(clusterId, fdCount);
                }

                String zippedReport = CrashReportPacker.zipReports(data.getRecords(), summary);

                // An empty packed report is not sent; level 4 is set on the result before the base
                // handler sees it.
                if (TextUtils.isEmpty(zippedReport)) {
                    data.level = 4;
                    LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else {
                    reporter.sendReport(data, zippedReport);
                }

                super.handleEvent(data);
            }
        });
    }


    public final void updateFailCount(TaggedValue rawReport) {
        if (rawReport.level == 11) {
            failCount++;
        } else {
            failCount = 0;
        }
    }

    public final boolean startDumpIfNeeded() {
        CrashReportPacker.clearCache();
        final TaggedValue rawReport = CrashReportPacker.collectReport(1, getClusterProvider());
        // failCount is updated before the validity check, so invalid reports also count toward it
        // or reset it.
        updateFailCount(rawReport);

        if (!rawReport.isValid()) {
            return false;
        }

        final FrequencyCounter cluster = FdCluster.clusterFds((Map) rawReport.getValue());
        String message = StringDecoder._se_v1("").intern() + cluster;
        String tag = StringDecoder._se_v1("").intern();
        LogUtil.info(tag, message);

        // A null cluster is still logged above and then ends the attempt with false.
        if (cluster == null) {
            return false;
        }

        float threshold = FdLeakConfig.getConfig().threshold;
        if (!PluginController.shouldReport(StringDecoder._se_v1("").intern(), threshold)) {
            LogUtil.info(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        // The count is taken on the calling thread before the dump is scheduled, and is passed to
        // dumpFds as fdCount.
        final int fdLimit = CrashHandler2.countFds();

        // Scheduled with 0 delay; true is returned once the task is queued, not when the dump
        // finishes.
        ThreadManager.runInDumpThread(new Runnable() {
            @Override
            public void run() {
                dumpFds(cluster.getId(), fdLimit, rawReport);

                // FdLeakMonitor is switched on only after dumpFds returns, and only when
                // FdLeakConfig enables it.
                if (FdLeakConfig.isFdLeakEnabled()) {
                    FdLeakMonitor.nEnableLeakDetectThisTime(true);
                }
            }
        }, 0L);

        return true;
    }

    /**
     * Built once from the plugins registered at the first call, so plugins added later are not
     * included. Each plugin is cast to ReportObserver, and one that does not implement it throws
     * ClassCastException.
     */
    public ReportObserver getClusterProvider() {
        if (clusterProvider == null) {
            ArrayList<ReportObserver> providers = new ArrayList<>();
            ArrayList<PluginCenter.Plugin> plugins = (ArrayList<PluginCenter.Plugin>) PluginCenter.PluginRegistry.INSTANCE.getPlugins();

            for (PluginCenter.Plugin plugin : plugins) {
                providers.add((ReportObserver) plugin);
            }

            clusterProvider = new CompositeLogger(providers);
        }

        return clusterProvider;
    }


    /**
     * The retry limit is checked before the quota, and collection runs only when both pass.
     */
    public boolean shouldDump() {
        int count = failCount;
        String tag = StringDecoder._se_v1("").intern();
        if (count >= MAX_RETRY_COUNT) {
            LogUtil.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        if (!PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
            LogUtil.debug(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        return startDumpIfNeeded();
    }
}
