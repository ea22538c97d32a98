/*
 * Holds a classifier's declared type parameters and their names in two Lazy fields.
 * computeTypeParams reads the parameters from the descriptor. computeTypeParamNames reads the
 * typeParameters Lazy, so asking for the names first also computes the parameter list.
 */
package app.metadata;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptorWithTypeParameters;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;

/** A classifier's declared type parameters and their names, each computed once when first asked for. */
final class TypeParamHolder {
    private final ClassifierDescriptorWithTypeParameters descriptor;
    final Lazy typeParameters = LazyKt.lazy(new TypeParamSupplier(this));
    final Lazy typeParameterNames = LazyKt.lazy(new TypeParamNameSupplier(this));

    TypeParamHolder(ClassifierDescriptorWithTypeParameters descriptor) {
        this.descriptor = descriptor;
    }

    static List<TypeParameterDescriptor> computeTypeParams(TypeParamHolder owner) {
        return owner.descriptor.getDeclaredTypeParameters();
    }

    static List<Name> computeTypeParamNames(TypeParamHolder owner) {
        List<TypeParameterDescriptor> parameters = (List<TypeParameterDescriptor>) owner.typeParameters.getValue();
        // The names keep the parameters' order and count, so a classifier without type parameters
        // gives an empty list.
        List<Name> names = new ArrayList<>(parameters.size());
        for (TypeParameterDescriptor parameter : parameters) names.add(parameter.getName());
        return names;
    }
}
