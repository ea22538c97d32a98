package com.tencent.bugly.proguard;

/** One record shown in an ANR report: its text (d), when it was taken (b) and a note (c). */
public class ug {
    public final String text;
    public final long time;
    public String note = "";

    public ug(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public String d() {
        return text;
    }

    public long b() {
        return time;
    }

    public String c() {
        return note;
    }
}
