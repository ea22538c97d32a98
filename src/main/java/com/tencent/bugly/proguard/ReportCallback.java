/*
 * Plugin contract with a nullable name, a hook for name changes and a report hook that takes three
 * ints, a key and a message.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.Nullable;

public interface ReportCallback extends PluginCenter.Plugin {
    @Nullable
    String getName();

    void onNameChanged(@Nullable String name);

    void onReport(int type, int subType, int code, String key, String message);
}
