package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigCenter;

/**
 * Where ModuleInfoManager looks up what it does not hold yet: the config items the config centre keeps by
 * report type, a plugin's item (a ConfigItem2, named after its plugin) among them.
 */
public class x2_2 {
    public static class b_2 {
        private static final x2_2 INSTANCE = new x2_2();

        public static x2_2 a() {
            return INSTANCE;
        }
    }

    /** The plugin's config item, if the config centre holds one under its name. */
    public ConfigItem2 a(String pluginName) {
        ReportConfig3 config = b(pluginName);
        return config instanceof ConfigItem2 ? (ConfigItem2) config : null;
    }

    /** The config item kept under that report type. */
    public ReportConfig3 b(String name) {
        return ConfigCenter.getInstance().getConfig(name);
    }
}
