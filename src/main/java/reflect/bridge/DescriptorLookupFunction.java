/*
 * Adapts DescriptorMappings.lookupDescriptor to a Kotlin Function1 by casting its argument to
 * ModuleDescriptor, so any other argument type throws ClassCastException.
 */
package reflect.bridge;

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.jvm.functions.Function1;

class DescriptorLookupFunction implements Function1<Object, Object> {
    public static final DescriptorLookupFunction INSTANCE = new DescriptorLookupFunction();

    public DescriptorLookupFunction() {}

    @Override
    public Object invoke(Object object) {
        return DescriptorMappings.lookupDescriptor((ModuleDescriptor) object);
    }
}
