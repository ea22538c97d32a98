/*
 * A stateless singleton function that casts its argument to ClassDescriptor and returns
 * ThreadMonitor.fromDescriptor of it.
 */
package app.reflect;

class DescriptorMapper implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final DescriptorMapper INSTANCE = new DescriptorMapper();

    public DescriptorMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return ThreadMonitor.fromDescriptor((kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor) obj);
    }
}
