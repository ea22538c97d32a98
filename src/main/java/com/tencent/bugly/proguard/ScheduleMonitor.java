/*
 * Starts a tracker singleton and registers a listener looked up from ProfileRegistry with the
 * crash retry manager, but only when the plugin's config flag is on and isSupported passes; stop
 * undoes both.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class ScheduleMonitor extends MonitorPlugin {
    public static final String TAG = "";
    /**
     * Field initializers run once per instance, so start sees the config flag as it was when this
     * plugin was constructed.
     */
    public final ConfigItem2 config = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern()).config;

    // The plugin must be enabled and the device must run Android M or later.
    public final boolean isSupported() {
        // A failed quota check returns false before the Android version is checked.
        boolean pluginEnabled = PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        if (!pluginEnabled) {
            log.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (AndroidVersion.isOverM()) {
            return true;
        } else {
            log.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    @Override
    public void start() {
        // Because of short-circuit evaluation, isSupported and its logging run only when the
        // config flag is enabled.
        if (this.config.enabled && isSupported()) {
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            BatteryConsumptionTracker.Holder.INSTANCE.startMonitoring();
            CrashRetryManager.getInstance().addListener(ProfileRegistry.find(StringDecoder._se_v1("").intern()));
        }
    }

    @Override
    public void stop() {
        // Runs unconditionally, so it also executes when start skipped setup.
        log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        BatteryConsumptionTracker.Holder.INSTANCE.stopMonitoring();
        // The listener is looked up again here rather than kept from start.
        CrashRetryManager.getInstance().removeListener(ProfileRegistry.find(StringDecoder._se_v1("").intern()));
    }
}
