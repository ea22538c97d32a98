/*
 * Base for monitor tasks: stores the shared HeapLeakDetector and reports ready by default.
 */
package com.tencent.bugly.proguard;

abstract public class BaseMonitorTask implements Lifecycle {

    public final HeapLeakDetector context;

    public BaseMonitorTask(HeapLeakDetector c) {
        context = c;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
