package app.reflect;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.InlineClassesUtilsKt;

/** The value-class test a value-class-aware caller applies to the classes of its parameters. */
final class ThreadMonitor {

    private ThreadMonitor() {
    }

    static boolean fromDescriptor(ClassDescriptor descriptor) {
        return InlineClassesUtilsKt.isValueClass(descriptor);
    }
}
