/*
 * Singleton Kotlin function object that casts its argument to KotlinBuiltIns and returns
 * ProcessErrorChecker.UnsignedKind.of for it; an argument of another type throws
 * ClassCastException.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

class UnsignedTypeMapper implements Function1<Object, Object> {
    public static final UnsignedTypeMapper INSTANCE = new UnsignedTypeMapper();

    public UnsignedTypeMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return ProcessErrorChecker.UnsignedKind.of((kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns) p0);
    }
}
