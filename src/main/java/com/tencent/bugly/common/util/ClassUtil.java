package com.tencent.bugly.common.util;

/** A view's name in the big-bitmap check's paths: its class, and its place among its parent's children. */
public final class ClassUtil {
    private ClassUtil() {
    }

    public static String getClassName(Object object, Integer index) {
        String name = object == null ? "null" : object.getClass().getSimpleName();
        return index == null ? name : name + "[" + index + "]";
    }
}
