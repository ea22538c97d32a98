package com.google.android.gms.common;

/** The Play services version the app's copies were built against (read by util.FeatureChecker). */
public final class h_2 {
    public static final int a = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private h_2() {
    }
}
