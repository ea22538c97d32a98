package com.tencent.bugly.proguard;

/**
 * The script the WebView monitor injects into pages so that their JavaScript errors reach the bridge. The
 * app provides it (none by default); lastError says why there is none.
 */
public class SessionInfo {
    public static volatile String script;
    public static volatile String lastError;

    public static String getScript() {
        if (script == null) lastError = "no script set";
        return script;
    }

    public static String getScriptInfo() {
        return script == null ? "none" : script.length() + " chars";
    }
}
