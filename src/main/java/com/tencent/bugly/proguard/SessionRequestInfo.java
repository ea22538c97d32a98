/*
 * Holds a session request record and serializes it as a Jce struct whose fields are keyed by tags
 * 0 to 20. readFrom and writeTo must use the same tag for each field; renumbering a tag breaks
 * data exchanged with any peer that uses these tags. On read, tags 0 to 2 are required and the
 * rest are optional. On write, tags 0, 1, 2, 10 and 20 are always written, and the other fields
 * only when non-null. The static DEFAULT_* objects are handed to the reader as type templates.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SessionRequestInfo extends JceStruct {
    /**
     * String fields start as empty strings, so writeTo emits them unless they are set to null.
     */
    public String appId = "";
    public long timestamp = 0;
    public String packageName = "";
    public String versionName = "";
    public String buildId = "";
    public String processName = "";
    public String deviceId = "";
    /**
     * Object fields start as null and are left out by writeTo until they are set.
     */
    public Map<String, String> extraParams = null;
    public String sdkVersion = "";
    public TagListStruct deviceInfo = null;
    public int flags = 0;
    public String channel = "";
    public String token = "";
    public AppInfoStruct hostInfo = null;
    public ArrayList<AppInfoStruct> hostList = null;
    public ArrayList<AppInfoStruct> peerList = null;
    public ArrayList<ResultPacket> eventList = null;
    public Map<String, String> headerMap = null;
    public Map<String, String> footerMap = null;
    public String message = "";
    public boolean enabled = true;
    /**
     * Shared by every instance and passed to the reader on each decode, so treat them as
     * read-only.
     */
    public static Map<String, String> DEFAULT_PARAMS = new HashMap<>();
    public static TagListStruct DEFAULT_DEVICE_INFO = new TagListStruct();
    public static AppInfoStruct DEFAULT_HOST_INFO = new AppInfoStruct();
    public static ArrayList<AppInfoStruct> DEFAULT_HOST_LIST = new ArrayList<>();
    public static ArrayList<AppInfoStruct> DEFAULT_PEER_LIST = new ArrayList<>();
    public static ArrayList<ResultPacket> DEFAULT_EVENT_LIST = new ArrayList<>();
    public static Map<String, String> DEFAULT_HEADERS = new HashMap<>();
    public static Map<String, String> DEFAULT_FOOTERS = new HashMap<>();

    static {
        // Each template gets one sample entry, so the reader can see the key/value or element type
        // of the collection it decodes.
        DEFAULT_PARAMS.put("", "");
        DEFAULT_HOST_LIST.add(new AppInfoStruct());
        DEFAULT_PEER_LIST.add(new AppInfoStruct());
        DEFAULT_EVENT_LIST.add(new ResultPacket());
        DEFAULT_HEADERS.put("", "");
        DEFAULT_FOOTERS.put("", "");
    }

    /**
     * No-argument form used for decoding: create an instance, then call readFrom.
     */
    public SessionRequestInfo() {
    }

    /**
     * Stores each argument as given; collections are not copied, so later changes by the caller
     * show up in the next writeTo.
     */
    public SessionRequestInfo(String appId, long timestamp, String packageName, String versionName, String buildId, String processName, String deviceId, Map<String, String> extraParams, String sdkVersion, TagListStruct deviceInfo, int flags, String channel, String token, AppInfoStruct hostInfo, ArrayList<AppInfoStruct> hostList, ArrayList<AppInfoStruct> peerList, ArrayList<ResultPacket> eventList, Map<String, String> headerMap, Map<String, String> footerMap, String message, boolean enabled) {
        this.appId = appId;
        this.timestamp = timestamp;
        this.packageName = packageName;
        this.versionName = versionName;
        this.buildId = buildId;
        this.processName = processName;
        this.deviceId = deviceId;
        this.extraParams = extraParams;
        this.sdkVersion = sdkVersion;
        this.deviceInfo = deviceInfo;
        this.flags = flags;
        this.channel = channel;
        this.token = token;
        this.hostInfo = hostInfo;
        this.hostList = hostList;
        this.peerList = peerList;
        this.eventList = eventList;
        this.headerMap = headerMap;
        this.footerMap = footerMap;
        this.message = message;
        this.enabled = enabled;
    }

    @Override
    public void readFrom(JceInputStream reader) {
        this.appId = reader.readString(0, true);
        // Tags 0 to 2 are read with the required flag set; all later tags are optional.
        this.timestamp = reader.read(this.timestamp, 1, true);
        this.packageName = reader.readString(2, true);
        this.versionName = reader.readString(3, false);
        this.buildId = reader.readString(4, false);
        this.processName = reader.readString(5, false);
        this.deviceId = reader.readString(6, false);
        // The cast is unchecked; the element types come from the template's sample entry.
        this.extraParams = (Map) reader.read((Object) DEFAULT_PARAMS, 7, false);
        this.sdkVersion = reader.readString(8, false);
        this.deviceInfo = (TagListStruct) reader.read(DEFAULT_DEVICE_INFO, 9, false);
        // The current flags value is passed as the fallback, so a missing tag 10 leaves it
        // unchanged; enabled at tag 20 works the same way.
        this.flags = reader.read(this.flags, 10, false);
        this.channel = reader.readString(11, false);
        this.token = reader.readString(12, false);
        this.hostInfo = (AppInfoStruct) reader.read(DEFAULT_HOST_INFO, 13, false);
        this.hostList = (ArrayList) reader.read((Object) DEFAULT_HOST_LIST, 14, false);
        this.peerList = (ArrayList) reader.read((Object) DEFAULT_PEER_LIST, 15, false);
        this.eventList = (ArrayList) reader.read((Object) DEFAULT_EVENT_LIST, 16, false);
        this.headerMap = (Map) reader.read((Object) DEFAULT_HEADERS, 17, false);
        this.footerMap = (Map) reader.read((Object) DEFAULT_FOOTERS, 18, false);
        this.message = reader.readString(19, false);
        this.enabled = reader.read(this.enabled, 20, false);
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        // Tags 0 to 2 are written without null checks, which matches their required status on
        // read.
        writer.write(this.appId, 0);
        writer.write(this.timestamp, 1);
        writer.write(this.packageName, 2);
        // Optional fields are written only when non-null, so a null field is simply absent from
        // the output.
        String versionName = this.versionName;
        if (versionName != null) {
            writer.write(versionName, 3);
        }
        String buildId = this.buildId;
        if (buildId != null) {
            writer.write(buildId, 4);
        }
        String processName = this.processName;
        if (processName != null) {
            writer.write(processName, 5);
        }
        String deviceId = this.deviceId;
        if (deviceId != null) {
            writer.write(deviceId, 6);
        }
        Map<String, String> extraParams = this.extraParams;
        if (extraParams != null) {
            writer.write(extraParams, 7);
        }
        String sdkVersion = this.sdkVersion;
        if (sdkVersion != null) {
            writer.write(sdkVersion, 8);
        }
        TagListStruct deviceInfo = this.deviceInfo;
        if (deviceInfo != null) {
            writer.write(deviceInfo, 9);
        }
        // The primitives flags and enabled are always written.
        writer.write(this.flags, 10);
        String channel = this.channel;
        if (channel != null) {
            writer.write(channel, 11);
        }
        String token = this.token;
        if (token != null) {
            writer.write(token, 12);
        }
        AppInfoStruct hostInfo = this.hostInfo;
        if (hostInfo != null) {
            writer.write(hostInfo, 13);
        }
        ArrayList<AppInfoStruct> hostList = this.hostList;
        if (hostList != null) {
            writer.write(hostList, 14);
        }
        ArrayList<AppInfoStruct> peerList = this.peerList;
        if (peerList != null) {
            writer.write(peerList, 15);
        }
        ArrayList<ResultPacket> eventList = this.eventList;
        if (eventList != null) {
            writer.write(eventList, 16);
        }
        Map<String, String> headerMap = this.headerMap;
        if (headerMap != null) {
            writer.write(headerMap, 17);
        }
        Map<String, String> footerMap = this.footerMap;
        if (footerMap != null) {
            writer.write(footerMap, 18);
        }
        String message = this.message;
        if (message != null) {
            writer.write(message, 19);
        }
        writer.write(this.enabled, 20);
    }
}
