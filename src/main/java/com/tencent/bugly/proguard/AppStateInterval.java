package com.tencent.bugly.proguard;

/**
 * This class holds an interval with foreground and background application state.
 */
public class AppStateInterval extends ActivityCallbackBase {

  public final long foregroundInterval;
  public final long backgroundInterval;
  public long currentInterval;

  /**
   * Cache the initial foreground and background interval, and set current.
   */
  public AppStateInterval(long initialInterval, long foregroundInterval, long backgroundInterval) {
    this.currentInterval = initialInterval;
    this.foregroundInterval = foregroundInterval;
    this.backgroundInterval = backgroundInterval;
  }

  /**
   * @return interval at current application state.
   */
  public long getCurrentInterval() {
    return this.currentInterval;
  }

  /**
   * Register App state callback for interval change.
   *
   * @see #onBackground()
   * @see #onForeground()
   */
  public void register() {
    ActivityLifecycle.LifecycleRegistry.register(this);
  }

  /**
   * Unregister App state callback for interval change.
   *
   * @see #onBackground()
   * @see #onForeground()
   */
  public void unregister() {
    ActivityLifecycle.LifecycleRegistry.unregister(this);
  }

  /**
   * Refresh interval to background interval.
   *
   * @see #unregister()
   * @see #register()
   */
  @Override
  public void onBackground() {
    this.currentInterval = this.backgroundInterval;
  }

  /**
   * Refresh interval to foreground interval.
   *
   * @see #unregister()
   * @see #register()
   */
  @Override
  public void onForeground() {
    this.currentInterval = this.foregroundInterval;
  }
}
