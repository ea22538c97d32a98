/*
 * Holds the switches read by ClientBuilder and the wrappers. Each field is read where it is used,
 * so a change to a field affects later requests only.
 */
package com.tencent.bugly.network;

public class NetQualityUserConfig {
    public volatile boolean enableOfflineMonitoring = true;
    public volatile boolean filterLocalhostRequests = false;
    public volatile boolean filterSomeDomainRequests = false;
    public volatile String[] filterDomains = null;
    public volatile boolean enableAutoHookOkhttp = true;
    /**
     * URLConnection hooking and stream wrapping are off by default, while OkHttp auto-hooking,
     * above, is on.
     */
    public volatile boolean enableHookURLConnection = false;
    public volatile boolean enableWrapInputStream = false;
    public volatile boolean enableWrapOutputStream = false;
    public volatile boolean enableAppendTraceParent = false;
    public volatile boolean enableAppendTraceState = false;
    public volatile boolean enableAppendSW8 = false;
    public volatile boolean isTraceSample = true;
    public boolean isDebug = false;
}
