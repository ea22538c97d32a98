package com.tencent.bugly.proguard;

/** A config item the provider `zf` hands out under its hidden name; no caller reads one of its own members. */
public class od_2 extends mf_2 {
    public od_2() {
        super("", false, 10, 0.0f, 0.0f, 0);
    }
}
