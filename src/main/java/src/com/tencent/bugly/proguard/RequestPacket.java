/*
 * One upload request held as a JCE struct with 24 tagged fields, numbered 0 to 23. readFrom reads
 * the tags in ascending order, requiring 0–3 and 5–7 and treating the rest as optional. writeTo
 * writes the required tags unconditionally and skips optional object fields that are null, while
 * the optional numbers at tags 12 and 16 are always written. Tag numbers must match the peer's
 * schema.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class RequestPacket extends JceStruct {
    /**
     * A one-byte array handed to read for tag 7, so the byte-array overload is chosen. It is
     * filled in the static block.
     */
    public static byte[] ZERO_BYTE_ARRAY;
    /**
     * Holds one String-to-String sample entry and is passed as the prototype when reading the map
     * at tag 10.
     */
    public static Map<String, String> EMPTY_MAP = new HashMap();
    public int platformId = 0;
    public String appId = "";
    public String appVersion = "";
    public String packageName = "";
    public String processName = "";
    public String buildId = "";
    public int sdkVersion = 0;
    public byte[] payload = null;
    public String deviceId = "";
    public String osVersion = "";
    public Map<String, String> extraInfo = null;
    public String model = "";
    public long timestamp = 0;
    public String manufacturer = "";
    public String brand = "";
    public String country = "";
    public long duration = 0;
    public String channel = "";
    public String userId = "";
    public String sessionId = "";
    public String stackTrace = "";
    public String logPath = "";
    public String extraTag = "";
    public String remark = "";

    static {
        byte[] bytes = new byte[1];
        ZERO_BYTE_ARRAY = bytes;
        bytes[0] = 0;
        EMPTY_MAP.put("", "");
    }

    /**
     * Keeps the field defaults: "" for strings, 0 for numbers, and null for payload and extraInfo.
     */
    public RequestPacket() {
    }

    /**
     * Assigns every field as given, with no null checks. A null optional string is later skipped
     * by writeTo, but a null required one is passed straight to write.
     */
    public RequestPacket(int platformId, String appId, String appVersion, String packageName, String processName, String buildId, int sdkVersion, byte[] payload, String deviceId, String osVersion, Map<String, String> extraInfo, String model, long timestamp, String manufacturer, String brand, String country, long duration, String channel, String userId, String sessionId, String stackTrace, String logPath, String extraTag, String remark) {
        this.platformId = platformId;
        this.appId = appId;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.processName = processName;
        this.buildId = buildId;
        this.sdkVersion = sdkVersion;
        this.payload = payload;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.extraInfo = extraInfo;
        this.model = model;
        this.timestamp = timestamp;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.country = country;
        this.duration = duration;
        this.channel = channel;
        this.userId = userId;
        this.sessionId = sessionId;
        this.stackTrace = stackTrace;
        this.logPath = logPath;
        this.extraTag = extraTag;
        this.remark = remark;
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // The boolean argument marks whether the tag is required. Reads must follow the same
        // ascending tag order that writeTo uses.
        this.platformId = jceInputStream.read(this.platformId, 0, true);
        this.appId = jceInputStream.readString(1, true);
        this.appVersion = jceInputStream.readString(2, true);
        this.packageName = jceInputStream.readString(3, true);
        // Tag 4 is optional even though it sits among required tags, and writeTo likewise skips it
        // when it is null.
        this.processName = jceInputStream.readString(4, false);
        this.buildId = jceInputStream.readString(5, true);
        this.sdkVersion = jceInputStream.read(this.sdkVersion, 6, true);
        this.payload = jceInputStream.read(ZERO_BYTE_ARRAY, 7, true);
        this.deviceId = jceInputStream.readString(8, false);
        this.osVersion = jceInputStream.readString(9, false);
        // The cast to Object selects the generic read overload, and the result is cast back to
        // Map.
        this.extraInfo = (Map) jceInputStream.read((Object) EMPTY_MAP, 10, false);
        this.model = jceInputStream.readString(11, false);
        this.timestamp = jceInputStream.read(this.timestamp, 12, false);
        this.manufacturer = jceInputStream.readString(13, false);
        this.brand = jceInputStream.readString(14, false);
        this.country = jceInputStream.readString(15, false);
        this.duration = jceInputStream.read(this.duration, 16, false);
        this.channel = jceInputStream.readString(17, false);
        this.userId = jceInputStream.readString(18, false);
        this.sessionId = jceInputStream.readString(19, false);
        this.stackTrace = jceInputStream.readString(20, false);
        this.logPath = jceInputStream.readString(21, false);
        this.extraTag = jceInputStream.readString(22, false);
        this.remark = jceInputStream.readString(23, false);
    }

    @Override // com.tencent.bugly.proguard.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.platformId, 0);
        jceOutputStream.write(this.appId, 1);
        jceOutputStream.write(this.appVersion, 2);
        jceOutputStream.write(this.packageName, 3);
        // Each optional string is copied to a local and written only when non-null, so a reader
        // sees the tag as absent.
        String processName = this.processName;
        if (processName != null) {
            jceOutputStream.write(processName, 4);
        }
        // buildId is required and is written without a null check.
        jceOutputStream.write(this.buildId, 5);
        jceOutputStream.write(this.sdkVersion, 6);
        jceOutputStream.write(this.payload, 7);
        String deviceId = this.deviceId;
        if (deviceId != null) {
            jceOutputStream.write(deviceId, 8);
        }
        String osVersion = this.osVersion;
        if (osVersion != null) {
            jceOutputStream.write(osVersion, 9);
        }
        Map<String, String> map = this.extraInfo;
        if (map != null) {
            jceOutputStream.write(map, 10);
        }
        String model = this.model;
        if (model != null) {
            jceOutputStream.write(model, 11);
        }
        // Optional numeric tags 12 and 16 are always written, because primitives cannot be null.
        jceOutputStream.write(this.timestamp, 12);
        String manufacturer = this.manufacturer;
        if (manufacturer != null) {
            jceOutputStream.write(manufacturer, 13);
        }
        String brand = this.brand;
        if (brand != null) {
            jceOutputStream.write(brand, 14);
        }
        String country = this.country;
        if (country != null) {
            jceOutputStream.write(country, 15);
        }
        jceOutputStream.write(this.duration, 16);
        String channel = this.channel;
        if (channel != null) {
            jceOutputStream.write(channel, 17);
        }
        String userId = this.userId;
        if (userId != null) {
            jceOutputStream.write(userId, 18);
        }
        String sessionId = this.sessionId;
        if (sessionId != null) {
            jceOutputStream.write(sessionId, 19);
        }
        String stackTrace = this.stackTrace;
        if (stackTrace != null) {
            jceOutputStream.write(stackTrace, 20);
        }
        String logPath = this.logPath;
        if (logPath != null) {
            jceOutputStream.write(logPath, 21);
        }
        String extraTag = this.extraTag;
        if (extraTag != null) {
            jceOutputStream.write(extraTag, 22);
        }
        String remark = this.remark;
        if (remark != null) {
            jceOutputStream.write(remark, 23);
        }
    }
}
