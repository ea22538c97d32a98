package app.descriptors;

import app.functions.CreationFunction;

class TypeParameterMapper implements CreationFunction {
    public static final TypeParameterMapper INSTANCE = new TypeParameterMapper();

    public TypeParameterMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return DescriptorResolver.mapTypeParameter((kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor) p0);
    }
}
