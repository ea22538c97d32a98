package com.tencent.bugly.proguard;

/** Who a monitor report is from: app id (a), process (b), app version (c), device id (e), launch id (f), user (g). */
public final class x0_2 {
    public String a = "";
    public String b = "";
    public String c = "";
    public String e = "";
    public String f = "";
    public String g = "";
}
