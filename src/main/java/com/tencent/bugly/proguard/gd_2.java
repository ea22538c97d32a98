package com.tencent.bugly.proguard;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

/** Native handler switches the crash config turns: catching crashes of sub-processes and reading load bias. */
public class gd_2 {
    private static final gd_2 INSTANCE = new gd_2();
    public volatile boolean subProcess;
    public volatile boolean loadBias = true;

    public static gd_2 b() {
        return INSTANCE;
    }

    public void a(boolean enable) {
        subProcess = enable;
        NativeCrashHandler.getInstance().setNativeEnableSubProcess(enable);
    }

    public void b(boolean enable) {
        loadBias = enable;
    }
}
