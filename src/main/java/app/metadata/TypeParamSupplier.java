/*
 * A deferred call: each invoke returns TypeParamHolder.computeTypeParams for the holder captured
 * at construction.
 */
package app.metadata;

class TypeParamSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final TypeParamHolder owner;

    public TypeParamSupplier(TypeParamHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return TypeParamHolder.computeTypeParams(this.owner);
    }
}
