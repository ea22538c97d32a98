package com.tencent.bugly.proguard;

/** A config item the provider `zf` hands out under its hidden name; no caller reads one of its own members. */
public class nh extends mf_2 {
    public nh() {
        super("", false, 10, 0.0f, 0.0f, 0);
    }
}
