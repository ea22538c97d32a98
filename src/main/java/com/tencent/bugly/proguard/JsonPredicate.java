/*
 * Test that checks a JSONObject against a ModuleInfoManager and returns whether it matches.
 */
package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface JsonPredicate {
    boolean matches(final JSONObject jsonObject, @NotNull final ModuleInfoManager moduleInfoManager);
}
