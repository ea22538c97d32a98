/*
 * Closes a Closeable, ignoring null and turning an IOException into a logged error message.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static final String TAG = "";

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                String message = H61d49017._se_v1("").intern() + e.getMessage();
                LogUtil.error(H61d49017._se_v1("").intern(), message);
            }
        }
    }
}
