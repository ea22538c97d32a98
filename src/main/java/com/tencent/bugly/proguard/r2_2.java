package com.tencent.bugly.proguard;

/** The payload codecs by type: 2 is gzip, 1 is zip. */
public class r2_2 {
    public static Codec a(int type) {
        if (type == 2) return new GzipCompressor();
        if (type == 1) return new ZipCompressor();
        return null;
    }
}
