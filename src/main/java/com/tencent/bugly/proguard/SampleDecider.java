/*
 * Decides for each event name whether it is sampled. It draws a random number and compares it with
 * a ratio held in a shared RatioConfig. That config is loaded lazily from ConfigManager once app
 * info is available.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.ConfigManager;

/**
 * This class offers a way to decide whether a specific name is in sample.
 */
public class SampleDecider {

  public boolean loaded = false;
  public final RatioConfig store = new RatioConfig();

  public static class SampleDeciderHolder {

    public static final SampleDecider INSTANCE = new SampleDecider();

    public static SampleDecider get() {
      return INSTANCE;
    }
  }

  public static SampleDecider getInstance() {
    return SampleDeciderHolder.get();
  }

  public void loadConfigIfNeeded() {
    // The loaded flag is set only in apply, so until a RatioConfig is found, every call tries the
    // lookup again.
    if (MonitorState.ensureAppInfo() && !loaded) {
      ReportConfig3 item = ConfigManager.getConfig().getConfig(StringDecoder._se_v1("").intern());
      if (item instanceof RatioConfig) {
        apply((RatioConfig) item);
      }
    }
  }

  public void apply(RatioConfig ratioConfig) {
    this.store.copyFrom(ratioConfig);
    this.loaded = true;
  }

  public boolean shouldSample(String event) {
    loadConfigIfNeeded();
    // Math.random() is in [0,1). With a ratio of 0.25, about a quarter of calls return true; a
    // ratio of 0 never samples, and 1 or more always does.
    return Math.random() < this.store.getRatio(event);
  }
}
