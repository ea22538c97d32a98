/*
 * Shows a member scope's descriptors with a type substitution applied. The substitutor sits in a
 * Lazy, so it is built on first use. computeType asks the worker scope for all of its descriptors
 * and passes them through substitute. A per-descriptor map then returns the identical substituted
 * object on later calls for the same descriptor.
 */
package app.metadata;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.Substitutable;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

/**
 * A member scope seen through a type substitution (kotlin-reflect's SubstitutingScope): the substitutor is built
 * lazily from the given one ({@link SubstitutorSupplier}); each descriptor of the scope is substituted once.
 */
final class EnumMappings {
    private final MemberScope workerScope;
    private final Lazy substitutor;
    private Map<DeclarationDescriptor, DeclarationDescriptor> substitutedDescriptors;

    EnumMappings(MemberScope workerScope, TypeSubstitutor givenSubstitutor) {
        this.workerScope = workerScope;
        this.substitutor = LazyKt.lazy(new SubstitutorSupplier(givenSubstitutor));
    }

    /**
     * Builds a new substitutor from the substitution behind the given one.
     */
    static TypeSubstitutor fromSubstitutor(TypeSubstitutor givenSubstitutor) {
        return givenSubstitutor.getSubstitution().buildSubstitutor();
    }

    /** Every descriptor of the worker scope, substituted. */
    static Collection computeType(EnumMappings owner) {
        return owner.substitute(owner.workerScope.getContributedDescriptors(DescriptorKindFilter.ALL,
                MemberScope.Companion.getALL_NAME_FILTER()));
    }

    private Collection<DeclarationDescriptor> substitute(Collection<DeclarationDescriptor> descriptors) {
        TypeSubstitutor s = (TypeSubstitutor) substitutor.getValue();
        // When the substitution is empty or there is nothing to map, the input collection is
        // returned as it is, without a copy.
        if (s.isEmpty() || descriptors.isEmpty()) return descriptors;
        // LinkedHashSet keeps the scope's order and merges descriptors whose substitution yields
        // the same object.
        Collection<DeclarationDescriptor> result = new LinkedHashSet<>(descriptors.size());
        for (DeclarationDescriptor descriptor : descriptors) result.add(substitute(s, descriptor));
        return result;
    }

    /**
     * synchronized guards the map that is created on first use. A descriptor that is not
     * Substitutable, or whose substitution returns null, throws IllegalStateException and nothing
     * is cached for it.
     */
    private synchronized DeclarationDescriptor substitute(TypeSubstitutor s, DeclarationDescriptor descriptor) {
        if (substitutedDescriptors == null) substitutedDescriptors = new HashMap<>();
        DeclarationDescriptor result = substitutedDescriptors.get(descriptor);
        if (result == null) {
            if (!(descriptor instanceof Substitutable)) throw new IllegalStateException("Unknown descriptor in scope: " + descriptor);
            result = (DeclarationDescriptor) ((Substitutable) descriptor).substitute(s);
            if (result == null) throw new IllegalStateException("Substitution of " + descriptor + " fails");
            substitutedDescriptors.put(descriptor, result);
        }
        return result;
    }
}
