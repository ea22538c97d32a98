/*
 * Callback interface whose onMessage receives a non-null ConfigItem2.
 */
package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;

public interface MessageListener {
    void onMessage(@NotNull ConfigItem2 config);
}
