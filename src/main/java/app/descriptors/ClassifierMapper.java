package app.descriptors;

import app.functions.CreationFunction;

class ClassifierMapper implements CreationFunction {
    public static final ClassifierMapper INSTANCE = new ClassifierMapper();

    public ClassifierMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return DescriptorResolver.mapClassifier((kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor) p0);
    }
}
