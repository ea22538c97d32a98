package com.tencent.bugly.common.heapdump;

import android.os.Debug;

import com.tencent.bugly.proguard.HeapDumpRequest;
import com.tencent.bugly.proguard.HeapDumper;

import java.io.File;
import java.io.IOException;

/** Dumps the heap in the app's own process (Debug.dumpHprofData): the app is paused while it writes. */
public class FallbackHeapDumper implements HeapDumper {
    @Override
    public int dump(String path, HeapDumpRequest request) {
        try {
            Debug.dumpHprofData(path);
            return new File(path).isFile() ? RESULT_CODE_0 : RESULT_CODE_102;
        } catch (IOException e) {
            if (request.callback != null) {
                request.callback.onError(e);
            }
            return RESULT_CODE_101;
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
