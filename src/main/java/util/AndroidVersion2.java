/*
 * Static checks of Build.VERSION.SDK_INT against fixed API levels. Each method is true on its
 * level and on every later one. For example, on API 24 isAtLeastKitKat, isRecentPlatform,
 * supportsFeatureG, supportsFeatureE and dropsFeatureC return true, while isAtLeastO,
 * supportsFeatureA and keepsFeatureE return false.
 */
package util;

import android.os.Build;

/** Platform version checks behind util.FeatureChecker's system-feature lookups (and app/access's). */
public final class AndroidVersion2 {
    private AndroidVersion2() {
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** Lollipop or later. */
    public static boolean isRecentPlatform() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean supportsFeatureG() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean supportsFeatureE() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean dropsFeatureC() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean supportsFeatureA() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean keepsFeatureE() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
