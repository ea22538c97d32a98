/*
 * Contract for heap dumpers: dump returns an int code for a path and request, which HeapDumpTask
 * treats as success on 0 and passes through otherwise.
 */
package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;

public interface HeapDumper {
    int RESULT_CODE_0 = 0;
    int RESULT_CODE_101 = 101;
    int RESULT_CODE_102 = 102;
    int RESULT_CODE_103 = 103;
    int RESULT_CODE_104 = 104;
    int RESULT_CODE_105 = 105;
    int RESULT_CODE_106 = 106;
    int RESULT_CODE_107 = 107;
    int RESULT_CODE_108 = 108;
    int RESULT_CODE_109 = 109;

    int dump(String str, @NotNull HeapDumpRequest heapDumpRequest);

    boolean isAvailable();
}
