package com.tencent.bugly.crashreport.common.info;

/** A plug-in of the app as reported with a crash: its id (b), version (c) and config (d). */
public class PlugInBean {
    public final String b;
    public final String c;
    public final String d;

    public PlugInBean(String id, String version, String config) {
        this.b = id;
        this.c = version;
        this.d = config;
    }

    @Override
    public String toString() {
        return b + " " + c + " " + d;
    }
}
