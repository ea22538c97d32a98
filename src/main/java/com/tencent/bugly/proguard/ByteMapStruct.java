/*
 * Carries a map from integer keys to byte arrays through the Jce stream format, always at tag 0,
 * and prints nothing in display.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ByteMapStruct extends JceStruct implements Cloneable {
    public static Map<Integer, byte[]> DEFAULT_DATA;
    
    public Map<Integer, byte[]> data;

    public ByteMapStruct() {
        this.data = null;
    }

    public ByteMapStruct(Map<Integer, byte[]> map) {
        this.data = map;
    }

    @Override 
    public void readFrom(JceInputStream inputStream) {
        // Template map that tells the reader the key and value types
        if (DEFAULT_DATA == null) {
            // Built only on the first read and then kept in a static field, so later reads reuse
            // the same template.
            DEFAULT_DATA = new HashMap<>();
            DEFAULT_DATA.put(0, new byte[]{0});
        }
        // Tag 0 must match the tag used in writeTo, and the true argument marks the field as
        // required.
        this.data = (Map) inputStream.read((Object) DEFAULT_DATA, 0, true);
    }

    @Override 
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.data, 0);
    }

    @Override 
    public void display(StringBuilder sb, int i) {
    }
}
