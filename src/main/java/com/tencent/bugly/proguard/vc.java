package com.tencent.bugly.proguard;

/** The plugin controller's neighbour: be_2 makes its plugin b_2 by name, known only by its constructor. */
public final class vc {
    private vc() {
    }

    public static class b_2 extends IdlePlugin {
    }
}
