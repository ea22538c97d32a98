/*
 * Request handler with code 4 that dumps the recorded FD open stacks under the given tag, offered
 * only when stack dumping is enabled in FdLeakConfig.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.fd.hook.FdOpenStackManager;

public class FdStacksDumper extends FileRequestHandler {

    public static final String TAG2 = "RMonitor_FdLeak_FdStacksDumper";

    @Override
    public int getCode() {
        return 4;
    }

    @Override
    public boolean isAvailable() {
        return FdLeakConfig.isStackDumpEnabled();
    }

    @Override
    public TaggedValue readFile(String tag) {
        boolean result = FdOpenStackManager.dumpFdStacks(tag);

        // Success answers with the tag and no payload; failure answers with code 1.
        if (result) {
            return createResponse(tag, null);
        }
        return createResponse(1);
    }
}
