package com.tencent.bugly.proguard;

/** The battery plugin's (`i1_2`) config item, handed out by `zf`: `g` says whether the plugin starts its monitor. */
public class j1_2 extends mf_2 {
    public boolean g;

    public j1_2() {
        super("", false, 10, 0.0f, 0.0f, 0);
    }
}
