/*
 * Frame-metrics strategy for API 26 and above that registers a FrameMetricsMonitor on start and
 * unregisters it on stop. It passes each frame sample to handleFrameMetrics only while started.
 * The monitor is created once, on the first supported start, with a main-looper Handler and is
 * reused across later start/stop cycles.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 26)
public final class ScheduledReporter extends ReportStrategy2 implements
    FrameMetricsMonitor.FrameMetricsCallback {

  public FrameMetricsMonitor scheduler;

  @Override
  public void onMetrics(FrameMetricsStats frameData) {
    if (started && frameData != null) {
      handleFrameMetrics(frameData);
    }
  }

  @Override
  public boolean start(String strategyType, long sampleIntervalMillis) {
    boolean supported = super.start(strategyType, sampleIntervalMillis);

    if (supported) {
      if (scheduler == null) {
        Handler handler = new Handler(Looper.getMainLooper());
        scheduler = new FrameMetricsMonitor(this, handler);
      }

      scheduler.register();
    }

    return supported;
  }

  @Override
  public boolean stop() {
    boolean confirmed = super.stop();

    if (confirmed && scheduler != null) {
      scheduler.unregister();
    }

    return confirmed;
  }
}
