package com.tencent.bugly.proguard;

/** The plain processor: data passes unchanged; it keeps the key it is given. */
public class SimpleProcessor implements e5_2 {
    private String key;

    @Override
    public byte[] b(byte[] data) {
        return data;
    }

    @Override
    public byte[] a(byte[] data) {
        return data;
    }

    @Override
    public String a() {
        return key;
    }

    @Override
    public void a(String key) {
        this.key = key;
    }
}
