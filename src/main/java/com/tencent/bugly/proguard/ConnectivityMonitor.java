/*
 * Starts and stops the monitor held by MonitorProvider.MonitorHolder, but only after configuration
 * and environment checks pass. start() reads this plugin's config item from ConfigManager. It logs
 * and gives up when the item is absent or disabled, when there is no report quota, or when
 * AndroidVersion.isOverJellyBeanMr2 fails. stop() only acts while running is set, so a repeated
 * stop does nothing.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigCenter;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class ConnectivityMonitor extends BasePlugin {

    public static final String pluginTag = "";

    /**
     * Set only after the monitor is started and cleared on stop, so a plugin that never started
     * ignores stop().
     */
    public boolean running = false;

    @Override
    public String getPluginName() {
        return H61d49017._se_v1("").intern();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        ConfigCenter configData = ConfigManager.INSTANCE.getConfig();
        String pluginName = H61d49017._se_v1("").intern();
        // If there is no plugin entry, the item is null and is handled below as not configured.
        ConfigItem2 pluginConfig = configData.getPluginConfig(pluginName) == null ? null : configData.getPluginConfig(pluginName).config;
        String logTag = H61d49017._se_v1("").intern();
        if (pluginConfig == null) {
            log.Logger2.INSTANCE.info(logTag, H61d49017._se_v1("").intern());
            return;
        }
        if (!pluginConfig.enabled) {
            log.Logger2.INSTANCE.info(logTag, H61d49017._se_v1("").intern());
            return;
        }

        if (!PluginController.INSTANCE.hasReportQuota(pluginName)) {
            log.Logger2.INSTANCE.info(logTag, H61d49017._se_v1("").intern());
            return;
        }

        if (!AndroidVersion.isOverJellyBeanMr2()) {
            log.Logger2.INSTANCE.info(logTag, H61d49017._se_v1("").intern());
            return;
        }

        // If there is no monitor, start() ends silently: running stays false and no start result
        // is notified.
        if (MonitorProvider.MonitorHolder.getMonitor() != null) {
            running = true;
            MonitorProvider.MonitorHolder.getMonitor().start();
            notifyStartResult(0, "");
            log.Logger2.INSTANCE.info(logTag, H61d49017._se_v1("").intern());
        }
    }

    @Override
    public void stop() {
        if (MonitorProvider.MonitorHolder.getMonitor() != null && running) {
            MonitorProvider.MonitorHolder.getMonitor().stop();
            running = false;
            notifyStopResult(0, "");
            log.Logger2.INSTANCE.info(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
        }
    }
}
