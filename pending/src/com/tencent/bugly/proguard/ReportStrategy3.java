package com.tencent.bugly.proguard;

public class ReportStrategy3 extends ConfigCenter {
    @Override // com.tencent.bugly.proguard.ConfigCenter
    public int getPrimaryType() {
        return 2;
    }

    @Override // com.tencent.bugly.proguard.ConfigCenter
    public int getSecondaryType() {
        return 1;
    }
}
