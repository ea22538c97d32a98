package app.descriptors;

import app.functions.CreationFunction;

class UnsignedTypeMapper implements CreationFunction {
    public static final UnsignedTypeMapper INSTANCE = new UnsignedTypeMapper();

    public UnsignedTypeMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return ProcessErrorChecker.UnsignedKind.of((kotlin.reflect.jvm.internal.impl.builtins.i_2) p0);
    }
}
