package com.tencent.bugly.common.heapdump;

import com.tencent.bugly.proguard.HeapDumpRequest;
import com.tencent.bugly.proguard.HeapDumper;

/**
 * Dumps the heap from a forked copy of the process so the app is not paused. The fork and dump are done by the
 * SDK's native library, which is not in this repository: it is never available here.
 */
public class ForkJvmHeapDumper implements HeapDumper {
    @Override
    public int dump(String path, HeapDumpRequest request) {
        return RESULT_CODE_103;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
