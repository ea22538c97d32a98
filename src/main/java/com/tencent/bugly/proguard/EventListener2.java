/*
 * Receives result payloads one by one and flushes them on request.
 */
package com.tencent.bugly.proguard;

public interface EventListener2 extends DumpCallback {
    void handleEvent(ResultData payload);

    void flush();
}
