/*
 * Builds a class's member list from the functions it declares itself plus fake overrides inherited
 * from its supertypes. Subclasses supply the declared functions, and computeValue puts them first
 * and appends whatever createFakeOverrides returns. That method collects the callable members of
 * every supertype and groups them by name, then by whether they are functions. For each group,
 * OverridingUtil decides which inherited members the class's own functions override and which
 * become fake overrides.
 */
package app.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.NonReportingOverrideStrategy;
import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtil;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/**
 * The members of a class given by its own functions (kotlin-reflect's GivenFunctionsMemberScope): those
 * functions plus the fake overrides of the supertypes' members they do not override.
 */
abstract class ValueHolder {
    protected final ClassDescriptor containingClass;

    ValueHolder(ClassDescriptor containingClass) {
        this.containingClass = containingClass;
    }

    /**
     * Called once per computeValue; the returned list is copied into the result, not kept.
     */
    protected abstract List<FunctionDescriptor> computeDeclaredFunctions();

    static List<DeclarationDescriptor> computeValue(ValueHolder owner) {
        List<FunctionDescriptor> fromCurrent = owner.computeDeclaredFunctions();
        List<DeclarationDescriptor> all = new ArrayList<>(fromCurrent);
        all.addAll(owner.createFakeOverrides(fromCurrent));
        return all;
    }

    private List<DeclarationDescriptor> createFakeOverrides(List<FunctionDescriptor> functionsFromCurrent) {
        final ArrayList<DeclarationDescriptor> result = new ArrayList<>(3);
        // LinkedHashMap keeps the names in the order the supertypes produce them, so fake
        // overrides come out in that order.
        Map<Name, List<CallableMemberDescriptor>> byName = new LinkedHashMap<>();
        for (KotlinType supertype : containingClass.getTypeConstructor().getSupertypes()) {
            for (DeclarationDescriptor d : supertype.getMemberScope().getContributedDescriptors(DescriptorKindFilter.ALL,
                    MemberScope.Companion.getALL_NAME_FILTER())) {
                if (d instanceof CallableMemberDescriptor) {
                    byName.computeIfAbsent(d.getName(), n -> new ArrayList<>()).add((CallableMemberDescriptor) d);
                }
            }
        }
        for (Map.Entry<Name, List<CallableMemberDescriptor>> group : byName.entrySet()) {
            Name name = group.getKey();
            Map<Boolean, List<CallableMemberDescriptor>> byKind = new LinkedHashMap<>();
            for (CallableMemberDescriptor d : group.getValue()) {
                // The key is true for functions and false for other callables such as properties,
                // so each group is compared only with members of its own kind.
                byKind.computeIfAbsent(d instanceof FunctionDescriptor, k -> new ArrayList<>()).add(d);
            }
            for (Map.Entry<Boolean, List<CallableMemberDescriptor>> kind : byKind.entrySet()) {
                Collection<CallableMemberDescriptor> current = new ArrayList<>();
                // Only function groups get the class's declared functions of that name as current
                // members; for properties the current list stays empty, so inherited properties
                // are matched against no declared member.
                if (kind.getKey()) {
                    for (FunctionDescriptor f : functionsFromCurrent) if (f.getName().equals(name)) current.add(f);
                }
                // Example: with a declared foo() and a supertype that has foo() and bar(), the foo
                // group is checked against current [foo], while the bar group has an empty current
                // list, so bar can only come back as a fake override.
                OverridingUtil.DEFAULT.generateOverridesInFunctionGroup(name, kind.getValue(), current, containingClass,
                        new NonReportingOverrideStrategy() {
                            @Override
                            public void addFakeOverride(CallableMemberDescriptor fakeOverride) {
                                // A fake override can arrive with an unresolved visibility, which
                                // is settled here before the descriptor is kept.
                                OverridingUtil.resolveUnknownVisibilityForMember(fakeOverride, null);
                                result.add(fakeOverride);
                            }

                            @Override
                            protected void conflict(CallableMemberDescriptor fromSuper, CallableMemberDescriptor fromCurrent) {
                                // Any override conflict stops the whole computation with
                                // IllegalStateException instead of being reported and skipped.
                                throw new IllegalStateException("Conflict in scope of " + containingClass + ": "
                                        + fromSuper + " vs " + fromCurrent);
                            }
                        });
            }
        }
        // Drops the capacity the list does not use, since it was created with room for 3.
        result.trimToSize();
        return result;
    }
}
