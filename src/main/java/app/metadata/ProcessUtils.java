package app.metadata;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;

/**
 * The selectors a type-intersection scope (kotlin-reflect's TypeIntersectionScope) keeps the most specific
 * member of each overridable group of functions, properties and descriptors with: each member stands for itself.
 */
final class ProcessUtils {

    private ProcessUtils() {
    }

    static CallableDescriptor mapClassDescriptor(CallableDescriptor descriptor) {
        return descriptor;
    }

    static CallableDescriptor mapDescriptor(CallableDescriptor descriptor) {
        return descriptor;
    }

    static CallableDescriptor mapParam(CallableDescriptor descriptor) {
        return descriptor;
    }
}
