/*
 * Holds the measurements of one HTTP call as plain public fields. CustomTrafficStatistic reads
 * only host, frontState, networkType, sendBytes, receivedBytes and endTimeStamp, and drops the
 * call when host is null.
 */
package com.tencent.bugly.traffic.custom;

import java.util.HashMap;
import java.util.Map;

/** One HTTP call as the traffic listener sees it: where it went, its timings, bytes and outcome. */
public class SocketInfo {
    public String url;
    public String host;
    public String ip;
    public int port;
    public String method;
    public String protocol;
    public String type;
    public String pageId;
    public boolean ssl;
    public boolean isProxy;
    public boolean isDnsCache;
    public boolean gzip;
    public boolean chunked;
    public boolean isEnd;
    public boolean hasSaved;
    /** 1 Wi-Fi, 2 mobile, 3 none. */
    public int networkType;
    /** 1 foreground, 2 background. */
    public int frontState;
    public int statusCode;
    public int errorCode;
    public long threadId;
    public long startTimeStamp;
    /**
     * Becomes the time of the TrafficMsg that the call is turned into.
     */
    public long endTimeStamp;
    public long dnsStart;
    public long dnsEnd;
    public long connStart;
    public long connEnd;
    public long sslConnStart;
    public long sslConnEnd;
    public long reqStart;
    public long reqEnd;
    public long respStart;
    public long respEnd;
    public long firstPacketPeriod;
    /**
     * sendBytes and receivedBytes become the record's tx and rx, which TrafficMonitor groups by
     * app state.
     */
    public long sendBytes;
    public long receivedBytes;
    /**
     * The header maps start empty rather than null, so a listener can put into them directly.
     */
    public Map<String, String> requestHeaders = new HashMap<>();
    public Map<String, String> responseHeaders = new HashMap<>();
}
