package app.descriptors;

import app.functions.CreationFunction;

class PrimitiveTypeMapper implements CreationFunction {
    public static final PrimitiveTypeMapper INSTANCE = new PrimitiveTypeMapper();

    public PrimitiveTypeMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return ProcessErrorChecker.PrimitiveKind.of((kotlin.reflect.jvm.internal.impl.builtins.i_2) p0);
    }
}
