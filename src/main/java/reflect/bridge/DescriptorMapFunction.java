/*
 * Adapts DescriptorMappings.mapDescriptor to a Kotlin Function1 by casting its argument to
 * ModuleDescriptor, so any other argument type throws ClassCastException.
 */
package reflect.bridge;

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.jvm.functions.Function1;

class DescriptorMapFunction implements Function1<Object, Object> {
    public static final DescriptorMapFunction INSTANCE = new DescriptorMapFunction();

    public DescriptorMapFunction() {}

    @Override
    public Object invoke(Object object) {
        return DescriptorMappings.mapDescriptor((ModuleDescriptor) object);
    }
}
