// Stand-in for the SDK's fd open-stack hook (com.tencent.rmonitor.fd.hook, the Java side of a native library that is
// not in this repository and no registry serves): no open() is ever hooked, so there are no stacks to dump.
package com.tencent.rmonitor.fd.hook;

public class FdOpenStackManager {
    /** Writes the stacks that opened the process's fds to the file at {@code path}; false: none were recorded. */
    public static boolean dumpFdStacks(String path) {
        return false;
    }
}
