/*
 * A no-argument function that keeps one TypeSubstitutor; each invoke returns
 * EnumMappings.fromSubstitutor for it, so the work waits until the function is called.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

class SubstitutorSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final TypeSubstitutor substitutor;

    public SubstitutorSupplier(TypeSubstitutor typeSubstitutor) {
        this.substitutor = typeSubstitutor;
    }

    @Override
    public Object invoke() {
        return EnumMappings.fromSubstitutor(this.substitutor);
    }
}
