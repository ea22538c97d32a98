/*
 * Returns the provider's strategy for a name, or else a new ConfigItem2 for that name.
 */
package com.tencent.bugly.proguard;

public class ConfigHelper {
    public static ConfigItem2 getOrCreateConfig(String name) {
        ConfigItem2 strategy = CompositeProvider.InstanceHolder.getInstance().getStrategy(name);
        return strategy == null ? new ConfigItem2(name) : strategy;
    }
}
