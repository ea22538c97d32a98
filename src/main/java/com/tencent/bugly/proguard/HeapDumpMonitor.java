/*
 * A monitor plugin that runs heap leak detection only when the selected heap dumper is a
 * ForkJvmHeapDumper. start is synchronized. On first use it builds a HeapLeakDetector on the
 * monitor thread's looper, using the registered leak listener or a default one, wraps it in a
 * StrategyChain, and adds a profile listener to CrashRetryManager. stop cancels the detector's
 * pending work, releases the runner and removes that listener.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

public class HeapDumpMonitor extends MonitorPlugin {

    public static final String EMPTY_STRING = "";

    public HeapLeakDetector heapDumpTask;
    public StrategyChain heapDumpRunner;

    /**
     * The holder class defers creating the singleton until getInstance is first called, relying on
     * class initialization for thread safety.
     */
    public static class InstanceHolder {

        public static final HeapDumpMonitor INSTANCE = new HeapDumpMonitor();

        public static HeapDumpMonitor getInstance() {
            return INSTANCE;
        }
    }

    public HeapDumpMonitor() {
    }

    public static HeapDumpMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public synchronized void start() {
        // Stops only when both checks fail; either the version check or an enabled ToastNotifier
        // lets start continue.
        if (!AndroidVersion.isOverL() && !ToastNotifier.getEnabled()) {
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
            return;
        }

        if (HeapDumperSelector.getDumper() instanceof ForkJvmHeapDumper) {
            // Built once: later calls to start reuse the same detector and runner, and stop does
            // not clear them.
            if (heapDumpTask == null) {
                Handler handler = new Handler(ThreadManager.getMonitorThreadLooper());
                MonitorPlugins.LeakListener leakListener =
                        (MonitorPlugins.LeakListener) MonitorPlugins.PluginRegistry.LEAK_PLUGIN.get();
                // Falls back to DefaultLeakListener when no leak plugin is registered.
                if (leakListener == null) {
                    leakListener = new DefaultLeakListener();
                }

                heapDumpTask = new HeapLeakDetector(handler, leakListener);
                heapDumpRunner = createRunner(heapDumpTask);
            }

            heapDumpRunner.isSuspended();
            CrashRetryManager.getInstance().addListener(
                    ProfileRegistry.find(StringDecoder._se_v1("")
                            .intern()));
        } else {
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
        }
    }

    @Override
    public void stop() {
        if (HeapDumperSelector.getDumper() instanceof ForkJvmHeapDumper) {
            if (heapDumpTask != null) {
                heapDumpTask.cancelPending();
            }
            if (heapDumpRunner != null) {
                heapDumpRunner.release();
            }
            CrashRetryManager.getInstance().removeListener(
                    ProfileRegistry.find(StringDecoder._se_v1("")
                            .intern()));
        }
    }

    public final StrategyChain createRunner(HeapLeakDetector detector) {
        return new StrategyChain(detector);
    }
}
