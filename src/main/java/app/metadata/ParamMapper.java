/*
 * A stateless singleton function that passes its argument, cast to CallableDescriptor, to
 * ProcessUtils.mapParam and returns that result unchanged.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;

class ParamMapper implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final ParamMapper INSTANCE = new ParamMapper();

    public ParamMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return ProcessUtils.mapParam((CallableDescriptor) obj);
    }
}
