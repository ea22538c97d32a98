package com.tencent.bugly.proguard;

public interface DumpCallback {

    /**
     * Reports the dump result.
     *
     * @param type        the dump type
     * @param taggedValue the result
     */
    void onResult(int type, TaggedValue taggedValue);

    /**
     * Reports that the dump failed.
     *
     * @param type the dump type
     */
    void onError(int type);
}
