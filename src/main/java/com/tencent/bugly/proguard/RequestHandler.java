package com.tencent.bugly.proguard;

/**
 * One kind of dump the FD and heap monitors collect into a file (fd list, thread stacks, heap, fd stacks): its
 * code, whether it is collected now, and the collecting of it into the file at a path.
 */
public interface RequestHandler {
    int getCode();

    boolean isAvailable();

    TaggedValue handle(String path);
}
