package com.tencent.bugly.proguard;

/** A filter of names (the mask says which kind of item it applies to); accept says whether a name passes. */
public abstract class BaseFilter {
    public final int mask;

    public BaseFilter(int mask) {
        this.mask = mask;
    }

    public abstract boolean accept(String what);
}
