package reflect.bridge;

import kotlin.reflect.jvm.internal.impl.descriptors.n1_2;
import functions.CreationFunction;

class DescriptorMapFunction implements CreationFunction {
    public static final DescriptorMapFunction INSTANCE = new DescriptorMapFunction();

    public DescriptorMapFunction() {}

    @Override
    public Object invoke(Object object) {
        return DescriptorMappings.mapDescriptor((n1_2) object);
    }
}
