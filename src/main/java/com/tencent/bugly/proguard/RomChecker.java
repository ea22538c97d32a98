package com.tencent.bugly.proguard;

/**
 * The ROMs whose battery current reading departs from the platform's (microamperes, negative while discharging):
 * reported with the sign turned (two variants), or in milliamperes on some devices and microamperes on others.
 * No such ROM is known to this build, so each check answers false and the reading is taken as the platform's.
 */
public final class RomChecker {
    private RomChecker() {
    }

    public static boolean hasInvertedCurrent() {
        return false;
    }

    public static boolean hasInvertedCurrentVariant() {
        return false;
    }

    public static boolean hasMixedCurrentUnit() {
        return false;
    }
}
