/*
 * Exposes the header fields of a UniPacket under other names: type as packet type, pid as message
 * type, flags as request id, payload as buffer, extraMap as context and tagMap as status. The
 * constructor sets version 2, zeros, an empty payload and empty maps, so getters return non-null
 * values until a setter stores null. The result code and message are read from the status map
 * under fixed keys.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class PacketWrapper extends UniPacket{

    public static final long SERIAL_VERSION = 1L;

    public PacketWrapper() {
        super();
        head.version = 2;
        head.type = 0;
        head.pid = 0;
        head.flags = 0;
        head.payload = new byte[0];
        head.extraMap = new HashMap<>(); // HashMap<String, String>
        head.tagMap = new HashMap<>();  // HashMap<String, String>
    }

    public void setPacketType(byte packetType){
        head.type = packetType;
    }

    public void setContext(Map<String, String> context) {
        head.extraMap = context;
    }

    public void setVersion(short version) {
        head.version = version;
        // Only version 3 triggers resetEncodedData in the parent; any other version just stores
        // the number.
        if (version == 3) {
            resetEncodedData();
        }
    }

    public void setStatus(Map<String, String> status){
        head.tagMap = status;
    }

    public void setMessageType(int messageType){
        head.pid = messageType;
    }

    public void setRequestId (int requestId){
        head.flags = requestId;
    }

    public void setBuffer(byte[] buffer){
        head.payload = buffer;
    }

    public byte[] getBuffer(){
        return head.payload;
    }

    public Map<String, String> getContext() {
        return head.extraMap;
    }

    public int getMessageType() {
        return head.pid;
    }

    public byte getPacketType(){
        return head.type;
    }

    public int getResultCode() {
        // Requires a non-null status map; after setStatus(null), this lookup throws
        // NullPointerException.
        String resultCode = head.tagMap.get(StringDecoder._se_v1("").intern());
        if (resultCode != null) {
            // A missing key gives 0, a value of "-5" gives -5, and a non-numeric value makes
            // parseInt throw NumberFormatException to the caller.
            return Integer.parseInt(resultCode);
        } else {
            return 0;
        }
    }

    public String getResultMessage(){
        String resultMessage = head.tagMap.get(StringDecoder._se_v1("").intern());
        // A missing message becomes an empty string rather than null.
        return resultMessage != null?resultMessage:"";
    }


    public Map<String, String> getStatus(){
        return head.tagMap;
    }

    public int getRequestId(){
        return head.flags;
    }

    public short getVersion(){
        return head.version;
    }

}
