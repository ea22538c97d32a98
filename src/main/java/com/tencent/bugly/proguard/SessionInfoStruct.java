/*
 * Holds ten session fields under JCE tags 1 to 10. readFrom fills them in tag order from a
 * JceInputStream, using shared templates for the byte array and the two string maps. writeTo
 * writes the same tags in the same order, and display prints each field with a label. equals
 * compares every field by value, using Arrays.equals for payload. A read failure is printed with
 * the payload in hex and rethrown as a RuntimeException.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class SessionInfoStruct extends JceStruct {
    /**
     * Set to true in the static block, so clone() returns null instead of throwing AssertionError
     * when super.clone fails.
     */
    private static final boolean assertionsDisabled;
    /**
     * Templates passed to the stream reads for tags 7, 9 and 10. They are created on the first
     * readFrom and shared by every instance after that.
     */
    public static byte[] DEFAULT_BYTES;
    public static Map<String, String> DEFAULT_MAP;
    public short version;
    public byte type;
    public int pid;
    public int platform;
    public String appId;
    public String appKey;
    public byte[] payload;
    public int flags;
    public Map<String, String> extraMap;
    public Map<String, String> tagMap;

    static {
        assertionsDisabled = true;
    }

    public SessionInfoStruct() {
        this.version = 0;
        this.type = 0;
        this.pid = 0;
        this.platform = 0;
        this.appId = null;
        this.appKey = null;
        this.flags = 0;
    }

    /**
     * Keeps the given array and maps by reference, so later changes by the caller show up in this
     * struct.
     */
    public SessionInfoStruct(short version, byte type, int pid, int platform, String appId, String appKey, byte[] payload, int flags, Map<String, String> extraMap, Map<String, String> tagMap) {
        this.version = version;
        this.type = type;
        this.pid = pid;
        this.platform = platform;
        this.appId = appId;
        this.appKey = appKey;
        this.payload = payload;
        this.flags = flags;
        this.extraMap = extraMap;
        this.tagMap = tagMap;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        try {
            // Each read names the same tag number that writeTo uses for that field; primitive
            // reads also get the field's current value.
            this.version = jceInputStream.read(this.version, 1, true);
            this.type = jceInputStream.read(this.type, 2, true);
            this.pid = jceInputStream.read(this.pid, 3, true);
            this.platform = jceInputStream.read(this.platform, 4, true);
            this.appId = jceInputStream.readString(5, true);
            this.appKey = jceInputStream.readString(6, true);
            if (DEFAULT_BYTES == null) {
                DEFAULT_BYTES = new byte[]{(byte) 0};
            }
            // The shared template is passed in, not this.payload, and the returned array replaces
            // the field.
            this.payload = jceInputStream.read(DEFAULT_BYTES, 7, true);
            this.flags = jceInputStream.read(this.flags, 8, true);
            if (DEFAULT_MAP == null) {
                DEFAULT_MAP = new HashMap<>();
                DEFAULT_MAP.put("", "");
            }
            this.extraMap = (Map<String, String>) jceInputStream.read((Object) DEFAULT_MAP, 9, true);
            // The map template was already made by the check above, so the same map serves
            // extraMap and tagMap.
            if (DEFAULT_MAP == null) {
                DEFAULT_MAP = new HashMap<>();
                DEFAULT_MAP.put("", "");
            }
            this.tagMap = (Map<String, String>) jceInputStream.read((Object) DEFAULT_MAP, 10, true);
        } catch (Exception e) {
            e.printStackTrace();
            // If the failure came before tag 7 was read, payload still holds whatever it held
            // before this call.
            System.out.println(new StringBuilder(H61d49017._se_v1("").intern())
                    .append(JceHashCompare.bytesToHex(this.payload))
                    .toString());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tag numbers and order must match readFrom, or written data will not read back.
        jceOutputStream.write(this.version, 1);
        jceOutputStream.write(this.type, 2);
        jceOutputStream.write(this.pid, 3);
        jceOutputStream.write(this.platform, 4);
        jceOutputStream.write(this.appId, 5);
        jceOutputStream.write(this.appKey, 6);
        jceOutputStream.write(this.payload, 7);
        jceOutputStream.write(this.flags, 8);
        jceOutputStream.write(this.extraMap, 9);
        jceOutputStream.write(this.tagMap, 10);
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.writeShort(this.version, H61d49017._se_v1("").intern());
        jceDisplayer.writeByte(this.type, H61d49017._se_v1("").intern());
        jceDisplayer.writeInt(this.pid, H61d49017._se_v1("").intern());
        jceDisplayer.writeInt(this.platform, H61d49017._se_v1("").intern());
        jceDisplayer.writeString(this.appId, H61d49017._se_v1("").intern());
        jceDisplayer.writeString(this.appKey, H61d49017._se_v1("").intern());
        jceDisplayer.writeBytes(this.payload, H61d49017._se_v1("").intern());
        jceDisplayer.writeInt(this.flags, H61d49017._se_v1("").intern());
        jceDisplayer.writeMap(this.extraMap, H61d49017._se_v1("").intern());
        jceDisplayer.writeMap(this.tagMap, H61d49017._se_v1("").intern());
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            if (!assertionsDisabled) {
                throw new AssertionError();
            } else {
                return null;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Null and other types are unequal; primitive fields are compared through
        // JceHashCompare.equalInts.
        if (!(o instanceof SessionInfoStruct)) return false;
        SessionInfoStruct sessionInfoStruct = (SessionInfoStruct) o;
        return JceHashCompare.equalInts(this.version, sessionInfoStruct.version) && JceHashCompare.equalInts(this.type, sessionInfoStruct.type) && JceHashCompare.equalInts(this.pid, sessionInfoStruct.pid) && JceHashCompare.equalInts(this.platform, sessionInfoStruct.platform) && Objects.equals(this.appId, sessionInfoStruct.appId) && Objects.equals(this.appKey, sessionInfoStruct.appKey) && Arrays.equals(this.payload, sessionInfoStruct.payload) && JceHashCompare.equalInts(this.flags, sessionInfoStruct.flags) && Objects.equals(this.extraMap, sessionInfoStruct.extraMap) && Objects.equals(this.tagMap, sessionInfoStruct.tagMap);
    }
}
