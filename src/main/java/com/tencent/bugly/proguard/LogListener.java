/*
 * Plugin interface receiving info and warning messages with a command and platform code.
 */
package com.tencent.bugly.proguard;

public interface LogListener extends PluginCenter.Plugin {
    void onInfo(String command, int platform, String message);
    void onWarning(String command, int platform, String message);
}
