/*
 * Reports the running device's API level, Build.VERSION.SDK_INT, through an instance method.
 */
package app.util;

import android.os.Build;

public final class DeviceSdk {
    public final int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
