/*
 * Handles an HprofIndex entry with a long-to-string map, and also acts as a ResultProvider.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public interface ParseCallback extends ResultProvider {
    void handle(HprofIndex hprofIndex, Entry entry, Map<Long, String> map);
}
