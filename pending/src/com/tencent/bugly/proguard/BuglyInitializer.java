package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.rmonitor.manager.RMonitorManager;

public class BuglyInitializer {
    public static void registerModules() {
        MonitorLogger.Logger2.INSTANCE.warn(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());

        ProviderRegistry.Holder.getInstance().addProvider(new ComponentFactory());

        ProviderRegistry.Holder.getInstance().addProvider(new DefaultComponentFactory());

        ProviderRegistry.Holder.getInstance().addProvider(new ConfigFactoryImpl());

        ProviderRegistry.Holder.getInstance().addProvider(new StrategyRegistry());

        ProviderRegistry.Holder.getInstance().addProvider(new CodecFactoryImpl());

        ProviderRegistry.Holder.getInstance().addProvider(new ResourceFactory());
    }

    public static void initDebugMode() {
        MonitorLogger.Logger2.INSTANCE.warn(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());

        MonitorFlags.setDebugEnabled(true);
    }

    public static void initMonitors() {
        MonitorLogger.Logger2.INSTANCE.warn(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());

        RMonitorManager.INSTANCE.setPluginFactory(new DefaultPluginFactory());
    }

    public static void init(Context context, BuglyBuilder builder) {
        String condition1 = StringDecoder._se_v1("").intern();
        String initAppState = builder.initAppState;
        if (!condition1.equals(initAppState)) {
            String condition2 = StringDecoder._se_v1("").intern();
            String secondAppState = builder.initAppState;
            if (condition2.equals(secondAppState)) {
                AppLifecycle.LifecycleRegistry.setAppState(builder.initAppState);
            }
        } else {
            AppLifecycle.LifecycleRegistry.setAppState(builder.initAppState);
        }

        initDebugMode();
        registerModules();
        initMonitors();
        MonitorInitializer.initialize(context, builder.appId);
    }
}
