/*
 * Holds the app's start settings, which the app fills in and Bugly.init then reads. The two ids
 * are fixed by the constructor, the other strings start empty, and the monitor names collect in
 * order for MonitorFacade.startAll.
 */
package com.tencent.bugly.library;

import java.util.ArrayList;
import java.util.List;

/** What the app tells the SDK at start: its ids, version, channel, device, switches and the monitors it wants. */
public class BuglyBuilder {
    public final String appId;
    public final String appKey;
    public String serverHostType = "";
    public String appVersion = "";
    public String buildNumber = "";
    public String appVersionType = "";
    public String appChannel = "";
    public boolean debugMode;
    public String deviceModel = "";
    public String uniqueId = "";
    public String initAppState = "";
    public boolean enableAllThreadStackCrash;
    public boolean enableAllThreadStackAnr;
    public boolean enableCrashProtect;
    /**
     * addMonitor appends names as given, so a name added twice appears twice in the list.
     */
    public final List<String> monitors = new ArrayList<>();

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setServerHostType(String type) {
        this.serverHostType = type;
    }

    public void addMonitor(String name) {
        monitors.add(name);
    }
}
