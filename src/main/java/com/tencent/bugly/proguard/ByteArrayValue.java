package com.tencent.bugly.proguard;

/** A byte array (JCE's simple list) read under its tag. */
public final class ByteArrayValue extends Expression {
    public final byte[] value;

    public ByteArrayValue(byte[] value, int tag) {
        super(tag);
        this.value = value;
    }
}
