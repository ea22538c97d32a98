/*
 * Declares one shared integer constant, DEFAULT_FLAG, with the value 1.
 */
package com.tencent.bugly.proguard;

public interface ConfigFlags {
    int DEFAULT_FLAG = 1;
}
