package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class TrafficMonitorPlugin extends MonitorPlugin {

  public static final String EMPTY_TEXT = "";
  public final ConfigItem2 trafficConfig =
          ConfigManager.INSTANCE.getConfigs().getConfigItem2(StringDecoder._se_v1("").intern());

  public final boolean checkPermission() {
    if (!PluginController.instance.hasReportQuota(StringDecoder._se_v1("").intern())) {
      Logging.Logger2.INSTANCE
          .info(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      return false;
    }
    return true;
  }

  @Override
  public void start() {
    if (trafficConfig.enabled && checkPermission()) {
      Logging.Logger2.INSTANCE
          .info(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
      TrafficMonitor.current().act(true);
      TrafficMonitor.Holder.INSTANCE.startCollect();
      CrashRetryManager.getInstance().addListener(ProfileRegistry.find(StringDecoder._se_v1("").intern())
      );
    }
  }

  @Override
  public void stop() {
    Logging.Logger2.INSTANCE
        .info(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());
    TrafficMonitor.current().act(false);
    TrafficMonitor.Holder.INSTANCE.stopCollect(true);
    CrashRetryManager.getInstance().removeListener(ProfileRegistry.find(StringDecoder._se_v1("").intern())
    );
  }
}
