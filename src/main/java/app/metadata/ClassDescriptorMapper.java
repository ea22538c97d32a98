/*
 * A stateless singleton function that casts its argument to CallableDescriptor and returns
 * ProcessUtils.mapClassDescriptor of it; any other argument type throws ClassCastException.
 */
package app.metadata;

class ClassDescriptorMapper implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final ClassDescriptorMapper INSTANCE = new ClassDescriptorMapper();

    public ClassDescriptorMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return ProcessUtils.mapClassDescriptor((kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor) obj);
    }
}
