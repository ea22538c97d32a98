package reflect.bridge;

import kotlin.reflect.jvm.internal.impl.descriptors.n1_2;
import functions.CreationFunction;

class DescriptorLookupFunction implements CreationFunction {
    public static final DescriptorLookupFunction INSTANCE = new DescriptorLookupFunction();

    public DescriptorLookupFunction() {}

    @Override
    public Object invoke(Object object) {
        return DescriptorMappings.lookupDescriptor((n1_2) object);
    }
}
