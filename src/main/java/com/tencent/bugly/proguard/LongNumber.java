package com.tencent.bugly.proguard;

/** A long value read under its tag. */
public final class LongNumber extends NumericValue {
    public final long value;

    public LongNumber(long value, int tag) {
        super(tag);
        this.value = value;
    }

    @Override
    public Number getNumber() {
        return value;
    }
}
