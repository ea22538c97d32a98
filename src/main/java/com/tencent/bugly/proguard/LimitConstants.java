/*
 * Fixed settings: an enabled flag, a limit of 200 and a 3000 ms timeout.
 */
package com.tencent.bugly.proguard;

public interface LimitConstants {

    boolean ENABLED = true;

    int DEFAULT_LIMIT = 200;

    long TIMEOUT_MS = 3000L;
}
