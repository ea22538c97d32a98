/*
 * Runs SDK start-up in a fixed order. It first records the builder's initial app state when that
 * state is one of two accepted values. It then enables debug mode, adds the component providers to
 * the shared composite provider and installs the reflection-based plugin factory. Finally it
 * starts monitoring with the context and app id. Each helper step logs a warning before it acts.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.rmonitor.manager.RMonitorManager;

public class BuglyInitializer {
    public static void registerModules() {
        log.Logger2.INSTANCE.warn(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());

        // Providers are added one after another to the single shared composite, in the order
        // written here.
        CompositeProvider.InstanceHolder.getInstance().addProvider(new ComponentFactory());

        CompositeProvider.InstanceHolder.getInstance().addProvider(new DefaultComponentFactory());

        CompositeProvider.InstanceHolder.getInstance().addProvider(new ConfigFactoryImpl());

        CompositeProvider.InstanceHolder.getInstance().addProvider(new StrategyRegistry());

        CompositeProvider.InstanceHolder.getInstance().addProvider(new zf());

        CompositeProvider.InstanceHolder.getInstance().addProvider(new EventTracker());
    }

    public static void initDebugMode() {
        log.Logger2.INSTANCE.warn(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());

        MonitorFlags.setDebugEnabled(true);
    }

    public static void initMonitors() {
        log.Logger2.INSTANCE.warn(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());

        RMonitorManager.INSTANCE.setPluginFactory(new com.tencent.rmonitor.manager.ReflectPluginFactory());
    }

    public static void init(Context context, BuglyBuilder builder) {
        // The state is passed on only when it equals one of two fixed decoded strings, and both
        // branches make the same call. Any other value, null included, leaves the lifecycle
        // registry unchanged, because equals(null) is false.
        String condition1 = StringDecoder._se_v1("").intern();
        String initAppState = builder.initAppState;
        if (!condition1.equals(initAppState)) {
            String condition2 = StringDecoder._se_v1("").intern();
            String secondAppState = builder.initAppState;
            if (condition2.equals(secondAppState)) {
                ActivityLifecycle.LifecycleRegistry.setAppState(builder.initAppState);
            }
        } else {
            ActivityLifecycle.LifecycleRegistry.setAppState(builder.initAppState);
        }

        // Debug mode, the providers and the plugin factory are all set before
        // MonitorInitializer.initialize runs.
        initDebugMode();
        registerModules();
        initMonitors();
        MonitorInitializer.initialize(context, builder.appId);
    }
}
