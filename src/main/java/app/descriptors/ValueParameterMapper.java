/*
 * Singleton Kotlin function object that casts its argument to FunctionDescriptor and returns
 * DescriptorResolver.mapValueParameter for it; an argument of another type throws
 * ClassCastException.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

class ValueParameterMapper implements Function1<Object, Object> {
    public static final ValueParameterMapper INSTANCE = new ValueParameterMapper();

    public ValueParameterMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return DescriptorResolver.mapValueParameter((kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor) p0);
    }
}
