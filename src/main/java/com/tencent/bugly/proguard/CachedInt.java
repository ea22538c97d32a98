package com.tencent.bugly.proguard;

/** The zero value of a tag (JCE's zero type), one made per small tag by Expression.fromCache. */
public final class CachedInt extends NumericValue {
    public CachedInt(int tag) {
        super(tag);
    }

    @Override
    public Number getNumber() {
        return 0;
    }
}
