/*
 * Encodes and decodes a packet framed as a 4-byte big-endian total length followed by a serialized
 * SessionInfoStruct head, whose payload field holds the body. head.version selects the body form.
 * Version 2 carries dataMap, which maps names to maps of byte arrays; version 3 carries
 * encodedData, which maps names straight to byte arrays. The no-argument constructor picks version
 * 2, and resetEncodedData switches to 3. decode reads the head and then the body form its version
 * names, while decodeAll and decodeRaw each force one form. The static maps serve as type
 * templates for the Jce reader and are built on first use.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class UniPacket extends CachedJceStore {
    /**
     * Size of the length prefix that encode writes and that the decode methods require at minimum.
     */
    public static final int HEADER_SIZE = 4;
    /**
     * Shared by all instances, built lazily with a single entry so read can infer key and value
     * types.
     */
    public static HashMap<String, byte[]> cache_data;
    public static HashMap<String, HashMap<String, byte[]>> cache_value;
    public SessionInfoStruct head;
    /**
     * Kept outside head, so encode does not carry it; only toBytes writes it, at tag 5.
     */
    public int sequence;

    public UniPacket() {
        this.head = new SessionInfoStruct();
        this.sequence = 0;
        this.head.version = 2;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * true starts in version 3 through resetEncodedData; false sets version 2 directly.
     */
    public UniPacket(boolean useEncodedData) {
        this.head = new SessionInfoStruct();
        this.sequence = 0;
        if (!useEncodedData) {
            this.head.version = 2;
        } else {
            resetEncodedData();
        }
    }

    public void appendTo(StringBuilder sb, int i) {
        this.head.display(sb, i);
    }

    @Override // com.tencent.bugly.proguard.CachedJceStore
    public void decode(byte[] data) {
        // Fewer than 4 bytes cannot hold the length prefix.
        if (data.length < 4) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        try {
            // The head stream is built with offset 4 so that reading begins after the length
            // prefix.
            JceInputStream headStream = new JceInputStream(data, 4);
            headStream.encoding = this.encoding;
            readHead(headStream);
            // Version 3 bodies decode into the flat encodedData; any other version falls through
            // to the nested dataMap path below.
            if (this.head.version == 3) {
                JceInputStream bodyStream = new JceInputStream(this.head.payload);
                bodyStream.encoding = this.encoding;
                if (cache_data == null) {
                    HashMap<String, byte[]> hashMap = new HashMap<>();
                    cache_data = hashMap;
                    hashMap.put("", new byte[0]);
                }
                this.encodedData = bodyStream.read(cache_data, 0, false);
                return;
            }
            JceInputStream bodyStream = new JceInputStream(this.head.payload);
            bodyStream.encoding = this.encoding;
            if (cache_value == null) {
                cache_value = new HashMap<>();
                HashMap<String, byte[]> hashMap2 = new HashMap<>();
                hashMap2.put("", new byte[0]);
                cache_value.put("", hashMap2);
            }
            this.dataMap = bodyStream.read(cache_value, 0, false);
            // A nested-map decode also replaces extraMap with a new empty map.
            this.extraMap = new HashMap<>();
        } catch (Exception e) {
            // Read failures are rethrown unchecked, with the original exception as the cause.
            throw new RuntimeException(e);
        }
    }

    @Override // com.tencent.bugly.proguard.CachedJceStore
    public byte[] encode() {
        SessionInfoStruct head = this.head;
        // Version 2 requires a non-empty appId and appKey. Other versions just replace a null with
        // an empty string.
        if (head.version == 2) {
            if (head.appId.equals("")) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            if (this.head.appKey.equals("")) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
        } else {
            if (head.appId == null) {
                head.appId = "";
            }
            if (head.appKey == null) {
                head.appKey = "";
            }
        }
        JceOutputStream bodyStream = new JceOutputStream(0);
        bodyStream.encoding = this.encoding;
        // The body form follows the version: 2 writes dataMap, and any other version writes
        // encodedData.
        if (this.head.version == 2) {
            bodyStream.write(this.dataMap, 0);
        } else {
            bodyStream.write(this.encodedData, 0);
        }
        // Body bytes go into head.payload before the head is serialized, so the head written next
        // carries them.
        this.head.payload = JceHashCompare.copyBuffer(bodyStream.buffer);
        JceOutputStream headStream = new JceOutputStream(0);
        headStream.encoding = this.encoding;
        writeHead(headStream);
        byte[] hashByteArray = JceHashCompare.copyBuffer(headStream.buffer);
        int length = hashByteArray.length;
        // Example: a 20-byte head gives a 24-byte buffer whose first int is 24, so the length
        // counts the prefix itself.
        ByteBuffer allocate = ByteBuffer.allocate(length + 4);
        allocate.putInt(length + 4).put(hashByteArray);
        ((Buffer) allocate).flip();
        // array returns the whole backing buffer, which is exactly length plus 4 bytes because
        // allocate sized it that way.
        return allocate.array();
    }

    @Override // com.tencent.bugly.proguard.CachedJceStore
    public void decodeAll(byte[] data) {
        if (data.length < 4) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // Unlike decode, this always reads the flat encodedData form, whatever head.version holds.
        try {
            JceInputStream headStream = new JceInputStream(data, 4);
            headStream.encoding = this.encoding;
            readHead(headStream);
            JceInputStream bodyStream = new JceInputStream(this.head.payload);
            bodyStream.encoding = this.encoding;
            if (cache_data == null) {
                HashMap<String, byte[]> hashMap = new HashMap<>();
                cache_data = hashMap;
                hashMap.put("", new byte[0]);
            }
            this.encodedData = bodyStream.read(cache_data, 0, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override // com.tencent.bugly.proguard.CachedJceStore
    public void resetEncodedData() {
        super.resetEncodedData();
        // Marks the packet as version 3 so that encode writes encodedData.
        this.head.version = 3;
    }

    /**
     * The function name lives in head.appKey and the servant name in head.appId.
     */
    public void setFuncName(String name) {
        this.head.appKey = name;
    }

    public void setServantName2(String name) {
        this.head.appId = name;
    }

    public void setType(int type) {
        this.head.platform = type;
    }

    /**
     * Copies only the type, servant name, function name and encoding. The body maps and sequence
     * are not carried over, and the version is the constructor's 2.
     */
    public UniPacket copy() {
        UniPacket uniPacket = new UniPacket();
        uniPacket.setType(getType());
        uniPacket.setServantName2(getServantName2());
        uniPacket.setFuncName(getFuncName());
        uniPacket.encoding = this.encoding;
        return uniPacket;
    }

    public String getFuncName() {
        return this.head.appKey;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getType() {
        return this.head.platform;
    }

    public String getServantName2() {
        return this.head.appId;
    }

    public byte[] toBytes() {
        // Writes a tagged record with no length prefix: version at tag 1, type 2, platform 3, pid
        // 4, sequence 5, body 6 and tag map 7. The body is always dataMap, whatever the version.
        JceOutputStream bodyStream = new JceOutputStream(0);
        bodyStream.encoding = this.encoding;
        bodyStream.write(this.dataMap, 0);
        byte[] hashByteArray = JceHashCompare.copyBuffer(bodyStream.buffer);
        JceOutputStream packetStream = new JceOutputStream(0);
        packetStream.encoding = this.encoding;
        packetStream.write(this.head.version, 1);
        packetStream.write(this.head.type, 2);
        packetStream.write(this.head.platform, 3);
        packetStream.write(this.head.pid, 4);
        packetStream.write(this.sequence, 5);
        packetStream.write(hashByteArray, 6);
        packetStream.write(this.head.tagMap, 7);
        return JceHashCompare.copyBuffer(packetStream.buffer);
    }

    @Override // com.tencent.bugly.proguard.CachedJceStore
    public void decodeRaw(byte[] data) {
        if (data.length < 4) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // Unlike decode, this always reads the nested dataMap form and resets extraMap.
        try {
            JceInputStream headStream = new JceInputStream(data, 4);
            headStream.encoding = this.encoding;
            readHead(headStream);
            JceInputStream bodyStream = new JceInputStream(this.head.payload);
            bodyStream.encoding = this.encoding;
            if (cache_value == null) {
                cache_value = new HashMap<>();
                HashMap<String, byte[]> hashMap = new HashMap<>();
                hashMap.put("", new byte[0]);
                cache_value.put("", hashMap);
            }
            this.dataMap = bodyStream.read(cache_value, 0, false);
            this.extraMap = new HashMap<>();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void readHead(JceInputStream jceInputStream) {
        this.head.readFrom(jceInputStream);
    }

    public void writeHead(JceOutputStream jceOutputStream) {
        this.head.writeTo(jceOutputStream);
    }

    @Override // com.tencent.bugly.proguard.CachedJceStore
    public <T> void putValue(String name, T value) {
        // Names starting with a decoded reserved prefix are rejected, and the name is appended to
        // the exception message.
        if (name.startsWith(StringDecoder._se_v1("").intern())) {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern().concat(name));
        }
        super.putValue(name, value);
    }
}
