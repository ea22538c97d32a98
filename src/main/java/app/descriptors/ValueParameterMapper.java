package app.descriptors;

import app.functions.CreationFunction;

class ValueParameterMapper implements CreationFunction {
    public static final ValueParameterMapper INSTANCE = new ValueParameterMapper();

    public ValueParameterMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return DescriptorResolver.mapValueParameter((kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor) p0);
    }
}
