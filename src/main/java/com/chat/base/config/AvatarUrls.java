package com.chat.base.config;

import android.text.TextUtils;

/** Where the API and its files live: the base URL (a setting) and full URLs of relative paths. */
public class AvatarUrls {

    /** Base URL of every API and upload, ending in a slash. */
    public static String baseUrl = "";

    private AvatarUrls() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String e() {
        return getBaseUrl();
    }

    /** A path the server gave, as a full URL; full URLs and local files pass unchanged. */
    public static String getFullUrl(String path) {
        if (TextUtils.isEmpty(path)) return "";
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://") || path.startsWith("/")) {
            return path;
        }
        return baseUrl + path;
    }

    public static String resolveUrl(String path) {
        return getFullUrl(path);
    }

    public static String fullUrl(String path) {
        return getFullUrl(path);
    }

    public static String toFullUrl(String path) {
        return getFullUrl(path);
    }

    public static String url(String path) {
        return getFullUrl(path);
    }

    public static String getShowUrl(String path) {
        return getFullUrl(path);
    }

    /** A user's avatar. */
    public static String getAvatarUrl(String uid) {
        return baseUrl + "users/" + uid + "/avatar";
    }

    public static String getUrl(String uid) {
        return getAvatarUrl(uid);
    }
}
