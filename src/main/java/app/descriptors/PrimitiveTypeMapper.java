/*
 * Singleton Kotlin function object that casts its argument to KotlinBuiltIns and returns
 * ProcessErrorChecker.PrimitiveKind.of for it; an argument of another type throws
 * ClassCastException.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

class PrimitiveTypeMapper implements Function1<Object, Object> {
    public static final PrimitiveTypeMapper INSTANCE = new PrimitiveTypeMapper();

    public PrimitiveTypeMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return ProcessErrorChecker.PrimitiveKind.of((kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns) p0);
    }
}
