/*
 * Singleton Kotlin function object that casts its argument to FunctionDescriptor and returns
 * DescriptorResolver.mapClassifier for it; an argument of another type throws ClassCastException.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

class ClassifierMapper implements Function1<Object, Object> {
    public static final ClassifierMapper INSTANCE = new ClassifierMapper();

    public ClassifierMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return DescriptorResolver.mapClassifier((kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor) p0);
    }
}
