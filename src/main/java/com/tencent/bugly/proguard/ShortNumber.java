package com.tencent.bugly.proguard;

/** A short value read under its tag. */
public final class ShortNumber extends NumericValue {
    public final short value;

    public ShortNumber(short value, int tag) {
        super(tag);
        this.value = value;
    }

    @Override
    public Number getNumber() {
        return value;
    }
}
