/*
 * Runs a plugin that, while started, buffers reports in a ReportBuffer backed by a ReportDbStore
 * and asks that buffer to schedule a flush whenever the lifecycle registry reports the app going
 * to the background. start() first needs a report quota from PluginController. Under the lock it
 * then builds the buffer once, hands it to StrategyResetHelper and marks the plugin running, and
 * finally registers the listener. stop() reverses these steps and unregisters the listener. The
 * running flag and the buffer are shared by both calls and guarded by lock.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import log.Logger2;

import org.jetbrains.annotations.NotNull;

public final class BackgroundWatchPlugin extends BasePlugin {
    public static final String EMPTY = "";

    public BackgroundListener listener = null;

    public final Object lock = new Object();
    public boolean running = false;
    /**
     * Created on the first successful start() and kept through stop(), so a later start() reuses
     * the same buffer.
     */
    public ReportBuffer task = null;

    public static class BackgroundListener extends ActivityCallbackBase {
        public final ReportBuffer task;

        public BackgroundListener(ReportBuffer reportBuffer) {
            this.task = reportBuffer;
        }

        @Override
        public void onBackground() {
            // A listener built with a null buffer ignores background events.
            if (this.task != null) {
                Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                this.task.scheduleFlush(StringDecoder._se_v1("").intern());
            }
        }
    }

    /**
     * Falls back to a fresh default MonitorConfig2 when there is no plugin config or its item is
     * another ConfigItem2 subclass, so callers never receive null.
     */
    @NotNull
    public MonitorConfig2 getConfig() {
        ConfigItem2 cigItem2;
        PluginConfig pluginConfig = super.getPluginConfig();
        if (pluginConfig != null) {
            cigItem2 = pluginConfig.config;
        } else {
            cigItem2 = null;
        }
        if (cigItem2 instanceof MonitorConfig2) {
            return (MonitorConfig2) cigItem2;
        }
        return new MonitorConfig2();
    }

    @Override // com.tencent.bugly.proguard.BasePlugin
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override // com.tencent.bugly.proguard.BasePlugin
    public boolean isRunning() {
        return this.running;
    }

    @Override // com.tencent.bugly.proguard.BasePlugin
    public void start() {
        // Checked once without the lock as a fast path and again inside it, so two concurrent
        // starts set up the buffer only once.
        if (this.running) {
            return;
        }
        // Without quota the plugin stays stopped and no listener is registered.
        if (!PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        synchronized (this.lock) {
            if (!this.running) {
                if (this.task == null) {
                    this.task = new ReportBuffer(getConfig(), new ReportDbStore());
                }
                StrategyResetHelper.applyConfigSource(this.task);
                this.running = true;
                notifyStartResult(0, "");
            }
        }
        BackgroundListener backgroundListener = new BackgroundListener(this.task);
        ActivityLifecycle.LifecycleRegistry.register(backgroundListener);
        this.listener = backgroundListener;
        Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override // com.tencent.bugly.proguard.BasePlugin
    public void stop() {
        if (this.running) {
            synchronized (this.lock) {
                if (this.running) {
                    // Detaches the buffer from StrategyResetHelper; the buffer itself stays for
                    // the next start().
                    StrategyResetHelper.clearConfigSource();
                    this.running = false;
                    notifyStopResult(0, "");
                }
            }
            ActivityLifecycle.LifecycleRegistry.unregister(this.listener);
            Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }
}
