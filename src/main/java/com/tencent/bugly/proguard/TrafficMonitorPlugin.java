/*
 * Monitor plugin that switches traffic collection on when its config is enabled and report quota
 * remains. It switches collection off again on stop. Both start and stop also add or remove, with
 * CrashRetryManager, a listener looked up in ProfileRegistry.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class TrafficMonitorPlugin extends MonitorPlugin {

  public static final String EMPTY_TEXT = "";
  /**
   * The config is read once, when the plugin is constructed, so later config changes are not seen
   * by start.
   */
  public final ConfigItem2 trafficConfig =
          (ConfigItem2) ConfigManager.getConfig().getConfig(StringDecoder._se_v1("").intern());

  public final boolean checkPermission() {
    // With no quota left, the plugin logs the reason and reports that it may not run.
    if (!PluginController.INSTANCE.hasReportQuota(StringDecoder._se_v1("").intern())) {
      log.Logger2.INSTANCE
          .info(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      return false;
    }
    return true;
  }

  @Override
  public void start() {
    // The enabled flag is checked first, so the quota is not queried for a disabled config.
    if (trafficConfig.enabled && checkPermission()) {
      log.Logger2.INSTANCE
          .info(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      TrafficMonitor.getInstance().setEnabled(true);
      TrafficMonitor.getInstance().startCollect();
      CrashRetryManager.getInstance().addListener(ProfileRegistry.find(StringDecoder._se_v1("").intern())
      );
    }
  }

  @Override
  public void stop() {
    // Stop does not check whether start actually enabled anything, so it disables collection and
    // removes the listener in either case.
    log.Logger2.INSTANCE
        .info(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
    TrafficMonitor.getInstance().setEnabled(false);
    TrafficMonitor.getInstance().stopCollect(true);
    CrashRetryManager.getInstance().removeListener(ProfileRegistry.find(StringDecoder._se_v1("").intern())
    );
  }
}
