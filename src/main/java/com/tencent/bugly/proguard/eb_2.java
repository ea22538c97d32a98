package com.tencent.bugly.proguard;

/**
 * One row of the SDK's record table: id (a), type (b), process (c), extra text (d), time (e), key (f) and
 * the stored value (g).
 */
public class eb_2 {
    public long a = -1;
    public int b = -1;
    public String c;
    public String d;
    public long e = -1;
    public String f;
    public byte[] g;
}
