/*
 * Singleton Kotlin function object that casts its argument to FunctionDescriptor and returns
 * DescriptorResolver.mapTypeParameter for it; an argument of another type throws
 * ClassCastException.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

class TypeParameterMapper implements Function1<Object, Object> {
    public static final TypeParameterMapper INSTANCE = new TypeParameterMapper();

    public TypeParameterMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return DescriptorResolver.mapTypeParameter((kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor) p0);
    }
}
