package com.tencent.bugly.proguard;

/** Whether the app has switched the facade's notifier on. */
public class FeatureToggles {
    public static final FeatureToggles INSTANCE = new FeatureToggles();
    public volatile boolean enabled;
}
