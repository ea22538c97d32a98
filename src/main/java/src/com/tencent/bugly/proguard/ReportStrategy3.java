/*
 * Constant overrides of e_2: f returns 2, g returns 1, and no state is kept.
 */
package com.tencent.bugly.proguard;

public class ReportStrategy3 extends e_2 {
    @Override // com.tencent.bugly.proguard.e_2
    public int f() {
        return 2;
    }

    @Override // com.tencent.bugly.proguard.e_2
    public int g() {
        return 1;
    }
}
