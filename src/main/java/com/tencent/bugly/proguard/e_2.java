package com.tencent.bugly.proguard;

/**
 * A report kind's two numbers, its primary and secondary type (`ReportStrategy3`'s names for them;
 * `DefaultConfig2` called them its retry count and batch size).
 */
public abstract class e_2 {
    public abstract int f();

    public abstract int g();
}
