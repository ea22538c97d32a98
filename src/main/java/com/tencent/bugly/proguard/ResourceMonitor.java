package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.common.util.AppInfoProvider;

/**
 * Java heap memory monitor
 */
public class ResourceMonitor extends BasePlugin implements Handler.Callback {

    // BASE
    public static final int CHECK_INTERVAL_MS = 5 * 1000;
    public static final int MAX_CHECK_INTERVAL_MS = 30 * 1000;
    public static final int MSG_CHECK_MEMORY = 1;
    public static final int MIN_SAMPLES = 16;
    public static final int MAX_SAMPLES = 32;

    // VALUE
    public static final String EMPTY = "";

    public static final int STATE_STARTED = 2;
    public static final int STATE_STOPPED = 8;
    public static final int STATE_SUSPENDED = 4;

    public final LagReporter dumpRequester;
    public static final DumpFileReporter reporter = new DumpFileReporter();
    public volatile static ResourceMonitor instance = null;
    public static final int LOG_BUFFER_CAPACITY = 128;
    public static final int KB_SIZE = 1024;

    // Interval and timer management
    public final AppStateInterval intervalTimer = new AppStateInterval(
            CHECK_INTERVAL_MS,
            CHECK_INTERVAL_MS,
            MAX_CHECK_INTERVAL_MS
    );
    public long currentMemory;

    // StringBuilder for log content
    @NonNull
    public final StringBuilder logBuilder = new StringBuilder(LOG_BUFFER_CAPACITY);

    // Statistical data
    public int overLimitCount = 0;
    public int overLimitThreshold = 3;
    public int minDeltaThreshold = 5;

    // Variables for delta sampling feature
    public boolean hasDeltaSampling = false;
    public long lastSampleMemory;
    public long lastSampleTime;

    // Thread control
    @NonNull
    public final Handler handler;
    public boolean running = false;

    // Whether sampling is enabled
    public boolean sampleEnabled = false;
    public static boolean enabled = false;

    public ResourceMonitor() {
        this.handler = new Handler(ThreadManager.getMonitorThreadLooper(), this);
        this.dumpRequester = new LagReporter(reporter);
        this.lastSampleTime = 0;
        this.lastSampleMemory = 0;
        this.running = false;
    }

    /**
     * Get singleton instance
     */
    public static ResourceMonitor getInstance() {
        if (instance == null) {
            synchronized (ResourceMonitor.class) {
                if (instance == null) {
                    instance = new ResourceMonitor();
                }
            }
        }
        return instance;
    }


    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }

    // ========== Core monitoring logic ==========

    /**
     * Schedules the next memory check based on current app state
     */
    public final void scheduleNextCheck() {
        log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        handler.removeMessages(MSG_CHECK_MEMORY);
        handler.sendEmptyMessageDelayed(MSG_CHECK_MEMORY, intervalTimer.getCurrentInterval());
    }

    /**
     * Updates the over limit count based on delta sampling or threshold sampling
     */
    public final void updateOverLimitCount(boolean isOverLimit, long newSample) {
        if (isOverLimit) {
            if (hasDeltaSampling && sampleEnabled) {
                // Count only when the sample grew since the last one
                if (newSample > lastSampleMemory) {
                    overLimitCount++;
                }
                lastSampleMemory = newSample;
            } else {
                // Use simple threshold counting when delta sampling is not available
                overLimitCount++;
            }
        } else {
            // Reset count when memory is back to normal
            overLimitCount = 0;
        }
    }

    /**
     * Checks if the sample has grown beyond acceptable delta
     */
    public final boolean checkMemoryGrowth(boolean isOverLimit, long newSample) {
        boolean result = false;
        if (AndroidVersion.isOverM() &&
                intervalTimer.getCurrentInterval() == CHECK_INTERVAL_MS &&
                sampleEnabled) {
            if (newSample - lastSampleTime >= minDeltaThreshold && isOverLimit) {
                result = true;
            }
            lastSampleTime = newSample;
        }
        return result;
    }

    /**
     * Checks prerequisites for enabling memory dump
     */
    public boolean checkPreconditions() {
        boolean overL = AndroidVersion.isOverL();
        String tag = StringDecoder._se_v1("").intern();

        // Check Android version support
        if (!overL) {
            if (!ToastNotifier.getEnabled()) {
                LogUtil.error(
                        tag,
                        StringDecoder._se_v1("").intern()
                );
                return false;
            }
        }

        // Check that the fork heap dumper is in use
        if (!(HeapDumperSelector.getDumper() instanceof ForkJvmHeapDumper)) {
            LogUtil.error(
                    tag,
                    StringDecoder._se_v1("").intern()
            );
            return false;
        }

        // Check that the plugin may still report
        if (!PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
            LogUtil.error(
                    tag,
                    StringDecoder._se_v1("").intern()
            );
            return false;
        }

        return true;
    }

    /**
     * Returns whether used memory exceeds the configured share of the max heap
     */
    public final boolean isMemoryOverLimit() {
        currentMemory = MemoryUtils.getUsedMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        return currentMemory > maxMemory * MonitorConfigAccessor.getSampleRatio();
    }

    /**
     * Logs current memory state
     */
    public final void logMemoryUsage() {
        if (!log.Logger2.verboseEnabled) {
            return;
        }

        long nativeHeap = AppInfoProvider.getNativeHeap();

        // Reuse StringBuilder for log
        logBuilder.setLength(0);
        logBuilder.append(StringDecoder._se_v1("").intern())
                .append(nativeHeap / KB_SIZE).append(StringDecoder._se_v1("").intern())                    // Native heap
                .append(Runtime.getRuntime().maxMemory() / KB_SIZE).append(StringDecoder._se_v1("").intern())    // Max heap
                .append(Runtime.getRuntime().totalMemory() / KB_SIZE).append(StringDecoder._se_v1("").intern())  // Total heap
                .append(Runtime.getRuntime().freeMemory() / KB_SIZE).append(StringDecoder._se_v1("").intern());  // Free heap

        log.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(), logBuilder.toString());
    }

    public final boolean shouldDump() {
        boolean isOverLimit = isMemoryOverLimit();
        long currentSample = sampleEnabled ? MemorySampler.sample() : 0;

        updateOverLimitCount(isOverLimit, currentSample);

        // Dump when threshold reached (default: 3 times)
        if (overLimitCount >= overLimitThreshold) {
            overLimitCount = 0;
            return true;
        }

        boolean dumpNeeded = checkMemoryGrowth(isOverLimit, currentSample);
        return dumpNeeded;
    }
    /**
     * Handles monitor messages and schedules next check
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_CHECK_MEMORY) {
            String message = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            log.Logger2.INSTANCE.debug(tag, message);

            // Log current memory usage
            logMemoryUsage();

            // Check if we should dump
            if (shouldDump()) {
                dumpRequester.onLag(currentMemory);
            }

            // Check if monitor should be disabled
            if (!PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
                int maxReportCount = MonitorConfigAccessor.getMonitorConfig().config.count;
                String label = StringDecoder._se_v1("").intern();
                log.Logger2.INSTANCE.debug(
                        tag,
                        StringDecoder._se_v1("").intern(), label, String.valueOf(maxReportCount)
                );
                handler.removeMessages(MSG_CHECK_MEMORY);
                return true;
            }

            // Schedule next check
            handler.sendEmptyMessageDelayed(MSG_CHECK_MEMORY, intervalTimer.getCurrentInterval());
        }
        return true;
    }

    // ========== Plugin lifecycle methods ==========

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        String tag = StringDecoder._se_v1("").intern();
        if (running) {
            log.Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (checkPreconditions()) {
            log.Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
            running = true;
            intervalTimer.register();

            // Initialize configuration values
            overLimitThreshold = MonitorConfigAccessor.getRateConfig().secondaryLimit;
            minDeltaThreshold = MonitorConfigAccessor.getRateConfig().tertiaryLimit;
            hasDeltaSampling = AndroidVersion.isOverM() && MonitorConfigAccessor.getRateConfig().optionEnabled;

            // Initialize sampling values
            lastSampleMemory = MemorySampler.sample();
            lastSampleTime = lastSampleMemory;

            sampleEnabled = lastSampleMemory >= 0;
            scheduleNextCheck();

            CrashRetryManager.getInstance().addListener(ProfileRegistry.find(StringDecoder._se_v1("").intern()));
        } else {
            log.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void stop() {
        String tag = StringDecoder._se_v1("").intern();
        if (!running) {
            log.Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
        }

        if (!(HeapDumperSelector.getDumper() instanceof ForkJvmHeapDumper)) {
            return;
        } else {
            running = false;
            log.Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
            intervalTimer.unregister();
            handler.removeMessages(MSG_CHECK_MEMORY);

            CrashRetryManager.getInstance().removeListener(ProfileRegistry.find(StringDecoder._se_v1("").intern()));
        }
    }

    /**
     * Dumps the heap under the given tag and reports a successful result
     *
     * @param soTag      Tag for the dump
     * @return whether the dump was attempted
     */
    public static boolean dumpHeap(String soTag, boolean forceDump, int dumpHprof) {

        if (!(HeapDumperSelector.getDumper() instanceof ForkJvmHeapDumper)) {
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }

        if (PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
            HeapDumpResult result = HeapDumpRunner.dump(soTag, soTag, true, false, null, forceDump, dumpHprof);
            if (result.success) {
                reporter.report(result, soTag);
            }
            return true;
        }

        return false;
    }

    /**
     * Creates a dump result, or returns null when the plugin may not report
     */
    public static HeapDumpResult createDumpResult(String tag, MonitorPlugins.LeakListener listener) {
        HeapDumpResult result = null;

        if (PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
            result = HeapDumpRunner.dump(tag, tag, true, false, listener, false, 0);
        }

        return result;
    }

    /**
     * Reports a successful dump result
     */
    public static void reportResult(HeapDumpResult r) {
        if (r != null && r.success) {
            reporter.report(r, StringDecoder._se_v1("").intern());
        }
    }
}
