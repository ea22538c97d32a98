/*
 * A stateless singleton function that casts its argument to CallableDescriptor and delegates to
 * ProcessUtils.mapDescriptor; a non-descriptor argument fails with ClassCastException.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;

class DescriptorMapper implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final DescriptorMapper INSTANCE = new DescriptorMapper();

    public DescriptorMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return ProcessUtils.mapDescriptor((CallableDescriptor) obj);
    }
}
