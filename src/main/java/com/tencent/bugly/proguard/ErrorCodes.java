/*
 * Deprecated integer code constants; CODE_PRIMARY and CODE_SECONDARY both hold 101.
 */
package com.tencent.bugly.proguard;

@Deprecated
public interface ErrorCodes {
    int CODE_PRIMARY = 101;

    int CODE_SECONDARY = 101;

    int CODE_TERTIARY = 102;

    int CODE_QUATERNARY = 158;
}
