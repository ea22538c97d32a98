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

    @Override
    public void a(StringBuilder stringBuilder, int indent) {
    }

    @Override
    public void a(oa_2 jceInputStream) {
        key = jceInputStream.b(0, true);
        value = jceInputStream.b(1, true);
    }

    @Override
    public void a(pa_2 jceOutputStream) {
        jceOutputStream.a(key, 0);
        jceOutputStream.a(value, 1);
    }
}
