/*
 * Header record for a crash report, serialized in the JCE tagged format with its fields under tags
 * 0 to 7. readFrom requires time and type and treats the rest as optional, while writeTo omits
 * null object fields but always writes the three primitives. The tags in both methods must match
 * each other for a round trip.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class CrashReportHeader extends JceStruct {
    public long time = 0;
    public byte type = 0;
    public String name = "";
    public String version = "";
    public String model = "";
    public Map<String, String> extras = null;
    public String source = "";
    /**
     * Defaults to true and is always written at tag 7.
     */
    public boolean enabled = true;

    /**
     * Prototype entry tells the reader that tag 5 holds a String-to-String map.
     */
    public static Map<String, String> DEFAULT_EXTRAS = new HashMap<>();

    static {
        DEFAULT_EXTRAS.put("", "");
    }

    public CrashReportHeader() {

    }

    public CrashReportHeader(long time,
                             byte type,
                             String name,
                             String version,
                             String model,
                             Map<String, String> extras,
                             String source,
                             boolean enabled) {
        this.time = time;
        this.type = type;
        this.name = name;
        this.version = version;
        this.model = model;
        this.extras = extras;
        this.source = source;
        this.enabled = enabled;
    }

    @Override
    public void readFrom(JceInputStream _Jis) {
        this.time = _Jis.read(this.time, 0, true);
        this.type = _Jis.read(this.type, 1, true);
        this.name = _Jis.readString(2, false);
        this.version = _Jis.readString(3, false);
        this.model = _Jis.readString(4, false);
        // Unchecked cast; the map's element types come from the prototype.
        this.extras = (Map<String, String>) _Jis.read((Object) DEFAULT_EXTRAS, 5, false);
        this.source = _Jis.readString(6, false);
        this.enabled = _Jis.read(this.enabled, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream _Jos) {
        _Jos.write(this.time, 0);
        _Jos.write(this.type, 1);
        // Null strings are skipped rather than written as empty, so the tag is absent on the wire.
        if (this.name != null) {
            _Jos.write(this.name, 2);
        }
        if (this.version != null) {
            _Jos.write(this.version, 3);
        }
        if (this.model != null) {
            _Jos.write(this.model, 4);
        }
        if (this.extras != null) {
            _Jos.write(this.extras, 5);
        }
        if (this.source != null) {
            _Jos.write(this.source, 6);
        }
        _Jos.write(this.enabled, 7);
    }

}
