/*
 * Creates processors: type 1 gives a SimpleProcessor, type 3 a SymmetricEncryptor and any other
 * type null; the two helpers return fresh instances.
 */
package com.tencent.bugly.proguard;

public class ProcessorFactory {
    public ProcessorFactory() {
        super();
    }

    public static SymmetricEncryptor newDefaultProcessor() {
        return new SymmetricEncryptor();
    }

    public static e5_2 createProcessor(int type) {
        if(type != 1) {
            return type != 3 ? null : new SymmetricEncryptor();
        }

        return new SimpleProcessor();
    }

    public static SimpleProcessor newSimpleProcessor() {
        return new SimpleProcessor();
    }
}
