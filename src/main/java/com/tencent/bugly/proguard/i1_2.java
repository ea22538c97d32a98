/*
 * Ties a shared o1_2 monitor and a crash-retry listener to the plugin lifecycle. The network
 * config is fetched once in the constructor. start acts only when that config is enabled and
 * report quota remains, while stop reverses both steps without checking either condition.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class i1_2 extends com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin {
    public static final String c = "";

    public final NetworkConfig b;

    public i1_2() {
        b = (NetworkConfig) com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().getConfig(StringDecoder._se_v1("").intern());
    }

    @Override
    public void start() {
        // The enabled flag is checked first, so the quota lookup and its log line only happen for
        // enabled configs.
        if (b.enabled && a()) {
            log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            o1_2 monitor = o1_2.f_2.a;
            monitor.a(true);
            monitor.b();
            CrashRetryManager.getInstance().addListener(ProfileRegistry.find(StringDecoder._se_v1("").intern()));
        }
    }

    @Override
    public void stop() {
        log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        o1_2 monitor = o1_2.f_2.a;
        monitor.a(false);
        monitor.c();
        CrashRetryManager.getInstance().removeListener(ProfileRegistry.find(StringDecoder._se_v1("").intern()));
    }

    /**
     * Asks PluginController for report quota for this plugin; on refusal it logs before returning
     * false.
     */
    public final boolean a() {
        if (PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
            return true;
        } else {
            log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
