/*
 * Central access point for the signed-in user's uid, token and profile, which are stored in the
 * preferences file through WKSharedPreferencesUtil, and for settings kept only in memory. The
 * preferences must be initialised before any user getter runs. loginOut clears all three stored
 * values, and AppConfig2.isLoggedIn reads the same uid and token.
 */
package com.chat.base.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chat.base.entity.AppSettings;
import com.chat.base.entity.UserInfoEntity;

/** The signed-in user (uid, token, profile) and the app's settings, kept in the preferences. */
public class AppConfig {

    /**
     * Created eagerly when the class loads; getInstance and e return the same object.
     */
    private static final AppConfig instance = new AppConfig();
    /**
     * imAddress and appName are static and held in memory only: they start empty and are lost with
     * the process unless set again.
     */
    private static String imAddress = "";
    private static String appName = "";
    private final AppSettings config = new AppSettings();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig e() {
        return instance;
    }

    private static WKSharedPreferencesUtil prefs() {
        return WKSharedPreferencesUtil.getInstance();
    }

    public String getUid() {
        // A missing key reads as "", never null.
        return prefs().getString("wk_uid");
    }

    public void setUid(String uid) {
        prefs().putString("wk_uid", uid);
    }

    public String getToken() {
        return prefs().getString("wk_token");
    }

    public void setToken(String token) {
        prefs().putString("wk_token", token);
    }

    public UserInfoEntity getUserInfo() {
        String json = prefs().getString("wk_user_info");
        // "" means no saved profile, so this returns null after loginOut or before any save.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserInfoEntity.class);
    }

    public void saveUserInfo(UserInfoEntity userInfo) {
        // null is stored as "" instead of removing the key, which getUserInfo reads back as null.
        prefs().putString("wk_user_info", userInfo == null ? "" : JSON.toJSONString(userInfo));
    }

    public String getUserName() {
        UserInfoEntity userInfo = getUserInfo();
        // Parses the stored JSON on each call; an absent profile or name gives "".
        return userInfo == null || userInfo.name == null ? "" : userInfo.name;
    }

    public String getNickname() {
        return getUserName();
    }

    public AppSettings getConfig() {
        return config;
    }

    /** The app's name, used in upload paths. */
    public String g() {
        return appName;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    /** Address (host:port) of the IM server; a setting. */
    public static String getImAddress() {
        return imAddress;
    }

    public static void setImAddress(String address) {
        imAddress = address;
    }

    public void loginOut() {
        // All three values are blanked, so isLoggedIn is false from here on.
        setUid("");
        setToken("");
        saveUserInfo(null);
    }
}
