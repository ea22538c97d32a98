/*
 * Holds public static folder paths and the signed-in check. isLoggedIn and its two aliases need
 * both a non-empty uid and a non-empty token.
 */
package com.chat.base.config;

import android.text.TextUtils;

/** The download folders AppManager creates at start, and the signed-in state. */
public class AppConfig2 {
    /**
     * These stay null until code assigns them; nothing here sets them.
     */
    public static String primaryDir;
    public static String secondaryDir;
    public static String tertiaryDir;
    public static String quaternaryDir;
    public static String quinaryDir;
    public static String senaryDir;
    public static String septenaryDir;
    public static String imageDir;

    private AppConfig2() {
    }

    public static boolean isLoggedIn() {
        // Example: a uid with an empty token, as after a partial sign-in, counts as signed out.
        return !TextUtils.isEmpty(AppConfig.getInstance().getUid()) && !TextUtils.isEmpty(AppConfig.getInstance().getToken());
    }

    public static boolean isReady() {
        return isLoggedIn();
    }

    public static boolean isEnabled() {
        return isLoggedIn();
    }
}
