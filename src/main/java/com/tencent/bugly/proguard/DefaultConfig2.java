/*
 * Subclass of e_2 whose f and g overrides both return 2.
 */
package com.tencent.bugly.proguard;

public class DefaultConfig2 extends e_2 {

    @Override
    public int f() {
        return 2;
    }

    @Override
    public int g() {
        return 2;
    }
}
