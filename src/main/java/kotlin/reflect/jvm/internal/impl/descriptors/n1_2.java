package kotlin.reflect.jvm.internal.impl.descriptors;

/** The module descriptor reflect.bridge's DescriptorMappings reads (its built-ins package and Target's type). */
public interface n1_2 extends ModuleDescriptor {
}
