package com.tencent.bugly.proguard;

public class ProcessorFactory {
    public ProcessorFactory() {
        super();
    }

    public static AesEncryptor newDefaultProcessor() {
        return new AesEncryptor();
    }

    public static CryptoStrategy createProcessor(int type) {
        if(type != 1) {
            return type != 3 ? null : new AesEncryptor();
        }

        return new SimpleProcessor();
    }

    public static SimpleProcessor newSimpleProcessor() {
        return new SimpleProcessor();
    }
}
