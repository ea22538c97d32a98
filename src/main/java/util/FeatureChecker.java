/*
 * Answers system-feature questions by combining AndroidVersion2 version checks with
 * PackageManager.hasSystemFeature lookups of decoded feature names. hasFeatureA, E, F and G each
 * store their first answer in a static Boolean and run the lookup only while that field is null.
 * hasFeatureC delegates to hasFeatureG, and hasFeatureD combines C with E.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

public abstract class FeatureChecker {

    // Cached results of the system feature lookups
    private static Boolean cachedFeatureG;
    private static Boolean cachedFeatureE;
    private static Boolean cachedFeatureF;
    private static Boolean cachedFeatureA;

    /**
     * The PackageManager is fetched on every call, though it is only used while cachedFeatureA is
     * still null.
     */
    public static boolean hasFeatureA(Context context) {
        PackageManager packageManager = context.getPackageManager();

        if (FeatureChecker.cachedFeatureA == null) {
            FeatureChecker.cachedFeatureA = AndroidVersion2.supportsFeatureA() && packageManager.hasSystemFeature(StringDecoder._se_v1("").intern());
        }

        return FeatureChecker.cachedFeatureA.booleanValue();
    }

    /**
     * True only when Build.TYPE equals the decoded string; because equals is called on the decoded
     * side, a null Build.TYPE gives false.
     */
    public static boolean isMatchingBuildType() {
        int ignored = com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        return StringDecoder._se_v1("").intern().equals(Build.TYPE);
    }

    public static boolean hasFeatureC(Context context) {
        return hasFeatureG(context.getPackageManager());
    }

    public static boolean hasFeatureD(Context context) {
        // Returns false only when both halves fail: C is missing or
        // AndroidVersion2.dropsFeatureC() is true, and E is missing or supportsFeatureA() holds
        // while keepsFeatureE() does not. For example, if C is present and dropsFeatureC() is
        // false, the result is true and E is never checked.
        if ((!hasFeatureC(context) || AndroidVersion2.dropsFeatureC()) && (!hasFeatureE(context) || AndroidVersion2.supportsFeatureA() && !AndroidVersion2.keepsFeatureE())) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasFeatureE(Context context) {
        if (FeatureChecker.cachedFeatureE == null) {
            FeatureChecker.cachedFeatureE = AndroidVersion2.supportsFeatureE() && context.getPackageManager().hasSystemFeature(StringDecoder._se_v1("").intern());
        }

        return FeatureChecker.cachedFeatureE.booleanValue();
    }

    public static boolean hasFeatureF(Context context) {
        if (FeatureChecker.cachedFeatureF == null) {
            // Either of two decoded feature names is enough, and the second lookup runs only when
            // the first feature is absent.
            FeatureChecker.cachedFeatureF = context.getPackageManager().hasSystemFeature(StringDecoder._se_v1("").intern()) || context.getPackageManager().hasSystemFeature(StringDecoder._se_v1("").intern());
        }

        return FeatureChecker.cachedFeatureF.booleanValue();
    }

    /**
     * The cache is static and shared, so whichever PackageManager is passed on the first call
     * decides the answer for every later caller.
     */
    public static boolean hasFeatureG(PackageManager packageManager) {
        if (FeatureChecker.cachedFeatureG == null) {
            FeatureChecker.cachedFeatureG = AndroidVersion2.supportsFeatureG() && packageManager.hasSystemFeature(StringDecoder._se_v1("").intern());
        }

        return FeatureChecker.cachedFeatureG.booleanValue();
    }

}
