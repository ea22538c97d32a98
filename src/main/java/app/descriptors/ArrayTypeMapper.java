/*
 * Singleton Kotlin function object that casts its argument to KotlinBuiltIns and returns
 * ProcessErrorChecker.ArrayKind.of for it; an argument of another type throws ClassCastException.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

class ArrayTypeMapper implements Function1<Object, Object> {
    public static final ArrayTypeMapper INSTANCE = new ArrayTypeMapper();

    public ArrayTypeMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return ProcessErrorChecker.ArrayKind.of((kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns) p0);
    }
}
