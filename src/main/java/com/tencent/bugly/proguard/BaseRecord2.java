package com.tencent.bugly.proguard;

/** A dump's or an analysis' result: its level (how far it got) and a message saying why. */
public class BaseRecord2 {
    public int level;
    public String message;
}
