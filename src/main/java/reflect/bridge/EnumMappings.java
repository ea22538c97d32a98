package reflect.bridge;

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt;

/** A class's JVM descriptor, as a function signature lists its parameter types (kotlin-reflect's signature texts). */
final class EnumMappings {

    private EnumMappings() {
    }

    static CharSequence forEnumClass(Class type) {
        return ReflectClassUtilKt.getDesc(type);
    }
}
