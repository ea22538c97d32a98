package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SessionRequestInfo extends JceStruct {
    public String appId = "";
    public long timestamp = 0;
    public String packageName = "";
    public String versionName = "";
    public String buildId = "";
    public String processName = "";
    public String deviceId = "";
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
    public static Map<String, String> DEFAULT_PARAMS = new HashMap<>();
    public static TagListStruct DEFAULT_DEVICE_INFO = new TagListStruct();
    public static AppInfoStruct DEFAULT_HOST_INFO = new AppInfoStruct();
    public static ArrayList<AppInfoStruct> DEFAULT_HOST_LIST = new ArrayList<>();
    public static ArrayList<AppInfoStruct> DEFAULT_PEER_LIST = new ArrayList<>();
    public static ArrayList<ResultPacket> DEFAULT_EVENT_LIST = new ArrayList<>();
    public static Map<String, String> DEFAULT_HEADERS = new HashMap<>();
    public static Map<String, String> DEFAULT_FOOTERS = new HashMap<>();

    static {
        DEFAULT_PARAMS.put("", "");
        DEFAULT_HOST_LIST.add(new AppInfoStruct());
        DEFAULT_PEER_LIST.add(new AppInfoStruct());
        DEFAULT_EVENT_LIST.add(new ResultPacket());
        DEFAULT_HEADERS.put("", "");
        DEFAULT_FOOTERS.put("", "");
    }

    public SessionRequestInfo() {
    }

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
    public void readFrom(StructReader reader) {
        this.appId = reader.readString(0, true);
        this.timestamp = reader.readLong(this.timestamp, 1, true);
        this.packageName = reader.readString(2, true);
        this.versionName = reader.readString(3, false);
        this.buildId = reader.readString(4, false);
        this.processName = reader.readString(5, false);
        this.deviceId = reader.readString(6, false);
        this.extraParams = (Map) reader.readObject((Object) DEFAULT_PARAMS, 7, false);
        this.sdkVersion = reader.readString(8, false);
        this.deviceInfo = (TagListStruct) reader.readStruct(DEFAULT_DEVICE_INFO, 9, false);
        this.flags = reader.readInt(this.flags, 10, false);
        this.channel = reader.readString(11, false);
        this.token = reader.readString(12, false);
        this.hostInfo = (AppInfoStruct) reader.readStruct(DEFAULT_HOST_INFO, 13, false);
        this.hostList = (ArrayList) reader.readObject((Object) DEFAULT_HOST_LIST, 14, false);
        this.peerList = (ArrayList) reader.readObject((Object) DEFAULT_PEER_LIST, 15, false);
        this.eventList = (ArrayList) reader.readObject((Object) DEFAULT_EVENT_LIST, 16, false);
        this.headerMap = (Map) reader.readObject((Object) DEFAULT_HEADERS, 17, false);
        this.footerMap = (Map) reader.readObject((Object) DEFAULT_FOOTERS, 18, false);
        this.message = reader.readString(19, false);
        this.enabled = reader.readBoolean(this.enabled, 20, false);
    }

    @Override
    public void writeTo(StructWriter writer) {
        writer.writeString(this.appId, 0);
        writer.writeLong(this.timestamp, 1);
        writer.writeString(this.packageName, 2);
        String versionName = this.versionName;
        if (versionName != null) {
            writer.writeString(versionName, 3);
        }
        String buildId = this.buildId;
        if (buildId != null) {
            writer.writeString(buildId, 4);
        }
        String processName = this.processName;
        if (processName != null) {
            writer.writeString(processName, 5);
        }
        String deviceId = this.deviceId;
        if (deviceId != null) {
            writer.writeString(deviceId, 6);
        }
        Map<String, String> extraParams = this.extraParams;
        if (extraParams != null) {
            writer.writeMap(extraParams, 7);
        }
        String sdkVersion = this.sdkVersion;
        if (sdkVersion != null) {
            writer.writeString(sdkVersion, 8);
        }
        TagListStruct deviceInfo = this.deviceInfo;
        if (deviceInfo != null) {
            writer.writeStruct(deviceInfo, 9);
        }
        writer.writeInt(this.flags, 10);
        String channel = this.channel;
        if (channel != null) {
            writer.writeString(channel, 11);
        }
        String token = this.token;
        if (token != null) {
            writer.writeString(token, 12);
        }
        AppInfoStruct hostInfo = this.hostInfo;
        if (hostInfo != null) {
            writer.writeStruct(hostInfo, 13);
        }
        ArrayList<AppInfoStruct> hostList = this.hostList;
        if (hostList != null) {
            writer.writeCollection(hostList, 14);
        }
        ArrayList<AppInfoStruct> peerList = this.peerList;
        if (peerList != null) {
            writer.writeCollection(peerList, 15);
        }
        ArrayList<ResultPacket> eventList = this.eventList;
        if (eventList != null) {
            writer.writeCollection(eventList, 16);
        }
        Map<String, String> headerMap = this.headerMap;
        if (headerMap != null) {
            writer.writeMap(headerMap, 17);
        }
        Map<String, String> footerMap = this.footerMap;
        if (footerMap != null) {
            writer.writeMap(footerMap, 18);
        }
        String message = this.message;
        if (message != null) {
            writer.writeString(message, 19);
        }
        writer.writeBoolean(this.enabled, 20);
    }
}
