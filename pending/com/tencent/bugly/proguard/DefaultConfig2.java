package com.tencent.bugly.proguard;

public class DefaultConfig2 extends ConfigBase {

    @Override
    public int getMaxRetryCount() {
        return 2;
    }

    @Override
    public int getBatchSize() {
        return 2;
    }
}
