/*
 * Looks up a strategy item and a report config, each by a string key.
 */
package com.tencent.bugly.proguard;

public interface ConfigProvider {
    ConfigItem2 getStrategy(String str);

    ReportConfig3 getConfig(String str);
}
