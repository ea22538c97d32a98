/*
 * A Jce-serialized result with a byte code at tag 0, a required string message at tag 1 and an
 * optional byte array payload at tag 2.
 */
package com.tencent.bugly.proguard;

public final class ResultPacket extends JceStruct implements Cloneable {
    public static byte[] cache_payload;

    /**
    必填
    */
    public byte code = 0;

    public String message = "";

    public byte[] payload = null;

    public ResultPacket() {
    }

    public ResultPacket(byte code, String message, byte[] payload) {
        this.code = code;
        this.message = message;
        this.payload = payload;
    }

    @Override
    public void display(StringBuilder os, int level) {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(code, 0);
        os.write(message, 1);

        // A null payload is left out of the output, which matches reading tag 2 as optional.
        if (this.payload != null) {
            os.write(this.payload, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.code = is.read(code, 0, true);
        this.message = is.readString(1, true);
        // The static one-byte array is created once and shared across instances as the template
        // argument for reading tag 2.
        if (cache_payload == null) {
            cache_payload = new byte[1];
            cache_payload[0] = 0;
        }
        this.payload = is.read(cache_payload, 2, false);
    }
}
