/*
 * Lets an implementing type hand out its Kotlin reflection ClassifierDescriptor through one
 * getter.
 */
package reflect.bridge;

public interface DescriptorOwner {
    kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor getDescriptor();
}
