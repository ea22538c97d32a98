/*
 * Decides whether a reported lag should produce a heap dump and, if so, runs HeapDumpRunner.dump
 * and passes a successful result to the DumpFileReporter given at construction. onLag is the entry
 * point: it calls canReport unless ResourceMonitor.enabled is set. canReport stores the scene from
 * DeviceUtil in currentScene, and onLag appends that scene to reportedScenes so later lags in it
 * are refused. When ResourceMonitor.enabled skips canReport, currentScene keeps whatever value it
 * last held.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.H61d49017;

import log.Logger2;
import com.tencent.bugly.proguard.PluginConfigs.DumpControl;
import com.tencent.bugly.proguard.PluginConfigs.PluginRegistry;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import java.util.ArrayList;

/**
 * Dumps and reports when a lag is reported, at most once per scene.
 */
public class LagReporter {
    public static final String TAG = "";

    public static final int SCENE_CAPACITY = 20;

    public DumpControl dumpControl;

    @NonNull
    public final ArrayList<String> reportedScenes;

    public final DumpFileReporter reporter;

    public String currentScene = "";

    public LagReporter(DumpFileReporter callback) {
        // This is only the initial capacity; add never checks the size, so the list can grow past
        // SCENE_CAPACITY.
        this.reportedScenes = new ArrayList<>(20);
        this.reporter = callback;
    }

    // Checks the plugin switch, the dump control and whether the current scene was already reported.
    public final boolean canReport(long lag) {
        boolean enabled = PluginController.INSTANCE.shouldSampleRate(H61d49017._se_v1("").intern());
        String tag = H61d49017._se_v1("").intern();
        if (!enabled) {
            Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
            return false;
        }
        // A null config skips the lag check, so only the sampling switch and the scene list can
        // refuse.
        DumpControl heapdumpControl = (DumpControl) PluginRegistry.lagPlugin.getConfig();
        if (heapdumpControl != null) {
            if (!heapdumpControl.isAllowed(lag)) {
                Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
                return false;
            }
        }
        // Stored in the field rather than a local because onLag reads it after this method
        // returns.
        this.currentScene = DeviceUtil.currentScene();
        if (this.reportedScenes.contains(this.currentScene)) {
            Logger2.INSTANCE.info(tag, H61d49017._se_v1("").intern());
            return false;
        }
        return true;
    }

    public void onLag(long lag) {
        if (ResourceMonitor.enabled || canReport(lag)) {
            String tag = H61d49017._se_v1("").intern();
            Logger2.INSTANCE.debug(tag, H61d49017._se_v1("").intern(), this.currentScene);
            // The scene is recorded before dumping, so a failed dump still blocks further dumps
            // for this scene.
            this.reportedScenes.add(this.currentScene);
            boolean shouldStripLine = MonitorConfigAccessor.getRateConfig().isFlagSet();
            int maxRetainCount = MonitorConfigAccessor.getRateConfig().primaryLimit;
            HeapDumpResult result = HeapDumpRunner.dump(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern(), true, false, null, shouldStripLine, maxRetainCount);
            // A failed dump is dropped without a report.
            if (result.success) {
                this.reporter.report(result, H61d49017._se_v1("").intern());
            }
        }
    }
}
