/*
 * Predicate that decides whether a string-to-string map matches.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public interface MapFilter {
    boolean matches(Map<String, String> map);
}
