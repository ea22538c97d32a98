/*
 * JCE-serializable key and value pair; both strings are written and read under tags 0 and 1 in the
 * same order.
 */
package com.tencent.bugly.proguard;

public final class StringPair extends JceStruct
implements Cloneable {
    public String key;
    public String value;

    public StringPair() {
        key = "";
        value = "";
    }

    public StringPair(String exceptionId, String exceptionType) {
        key = exceptionId;
        value = exceptionType;
    }

    /**
     * Writes nothing, so display output leaves this struct out.
     */
    @Override
    public void display(StringBuilder stringBuilder, int indent) {
    }

    /**
     * Both tags are read as required fields, mirroring the order writeTo uses.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        key = jceInputStream.readString(0, true);
        value = jceInputStream.readString(1, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(key, 0);
        jceOutputStream.write(value, 1);
    }
}
