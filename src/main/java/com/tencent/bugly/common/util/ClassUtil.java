package com.tencent.bugly.common.util;

/** Class names for the monitors: a view's name in the big-bitmap check's paths, and whether an object is of a named class. */
public final class ClassUtil {
    private ClassUtil() {
    }

    public static String getClassName(Object object, Integer index) {
        String name = object == null ? "null" : object.getClass().getSimpleName();
        return index == null ? name : name + "[" + index + "]";
    }

    /** Whether the object is an instance of the class of that name (false when no such class loads). */
    public static boolean objectIsInstanceClass(Object object, String className) {
        try {
            return Class.forName(className).isInstance(object);
        } catch (Throwable e) {
            return false;
        }
    }
}
