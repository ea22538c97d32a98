package com.tencent.bugly.proguard;

/** A int value read under its tag. */
public final class IntNumber extends NumericValue {
    public final int value;

    public IntNumber(int value, int tag) {
        super(tag);
        this.value = value;
    }

    @Override
    public Number getNumber() {
        return value;
    }
}
