package com.tencent.bugly.proguard;

/** Holders of the app's user data. */
public final class tc {
    private tc() {
    }

    /** A key/value store of user data ({@link bi}). */
    public interface a_2 {
        String getUserData(String key);

        boolean putUserData(String key, String value);
    }
}
