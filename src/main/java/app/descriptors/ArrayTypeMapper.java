package app.descriptors;

import app.functions.CreationFunction;

class ArrayTypeMapper implements CreationFunction {
    public static final ArrayTypeMapper INSTANCE = new ArrayTypeMapper();

    public ArrayTypeMapper() {
    }

    @Override
    public Object invoke(Object p0) {
        return ProcessErrorChecker.ArrayKind.of((kotlin.reflect.jvm.internal.impl.builtins.i_2) p0);
    }
}
