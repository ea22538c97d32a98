/*
 * Carries a crash report record that serializes itself in the JCE tagged format: writeTo emits
 * each field under a fixed tag from 0 to 7 and readFrom reads the same tags back. Tags 0 and 1 are
 * required when reading and the rest are optional. The static defaults are passed to the reader as
 * type prototypes for the byte array and the string map.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class CrashReportData extends JceStruct {
    public byte version = 0;
    public int requestId = 0;
    public byte[] buffer = null;
    public String serviceName = "";
    public long timestamp = 0;
    public String userId = "";
    public String appId = "";
    public Map<String, String> extras = null;

    /**
     * Single-byte prototype telling the reader to expect a byte array at tag 2.
     */
    public static byte[] DEFAULT_BUFFER = new byte[1];

    static {
        DEFAULT_BUFFER[0] = 0;
    }

    /**
     * One-entry String-to-String map used as the prototype for reading tag 7.
     */
    public static Map<String, String> DEFAULT_EXTRAS = new HashMap<>();

    static {
        DEFAULT_EXTRAS.put("", "");
    }

    public CrashReportData() {
    }

    public CrashReportData(byte version,
                           int requestId,
                           byte[] buffer,
                           String serviceName,
                           long timestamp,
                           String userId,
                           String appId,
                           Map<String, String> extras) {
        this.version = version;
        this.requestId = requestId;
        this.buffer = buffer;
        this.serviceName = serviceName;
        this.timestamp = timestamp;
        this.userId = userId;
        this.appId = appId;
        this.extras = extras;
    }

    @Override
    public void readFrom(JceInputStream _Jis) {
        // Tag numbers must stay in step with writeTo; changing one breaks reading of data written
        // with the old number.
        this.version = _Jis.read(this.version, 0, true);
        this.requestId = _Jis.read(this.requestId, 1, true);
        this.buffer = _Jis.read(DEFAULT_BUFFER, 2, false);
        this.serviceName = _Jis.readString(3, false);
        this.timestamp = _Jis.read(this.timestamp, 4, false);
        this.userId = _Jis.readString(5, false);
        this.appId = _Jis.readString(6, false);
        // Unchecked cast; the map's element types come from the prototype passed in.
        this.extras = (Map<String, String>) _Jis.read((Object) DEFAULT_EXTRAS, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream _Jos) {
        _Jos.write(this.version, 0);
        _Jos.write(this.requestId, 1);
        // Null object fields are simply not written, so the reader sees them as absent optional
        // tags; the primitive fields are always written.
        if (this.buffer != null) {
            _Jos.write(this.buffer, 2);
        }
        if (this.serviceName != null) {
            _Jos.write(this.serviceName, 3);
        }
        _Jos.write(this.timestamp, 4);
        if (this.userId != null) {
            _Jos.write(this.userId, 5);
        }
        if (this.appId != null) {
            _Jos.write(this.appId, 6);
        }
        if (this.extras != null) {
            _Jos.write(this.extras, 7);
        }
    }

}
