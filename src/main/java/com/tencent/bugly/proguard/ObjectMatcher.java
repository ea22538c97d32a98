/*
 * Tests objects through separate accept and reject checks, each returning a boolean.
 */
package com.tencent.bugly.proguard;

public interface ObjectMatcher {
    boolean accept(Object object);

    boolean reject(Object object);
}
