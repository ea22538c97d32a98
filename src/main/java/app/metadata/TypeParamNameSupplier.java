/*
 * A deferred call: each invoke passes the captured TypeParamHolder to
 * TypeParamHolder.computeTypeParamNames and returns the result.
 */
package app.metadata;

class TypeParamNameSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final TypeParamHolder owner;

    public TypeParamNameSupplier(TypeParamHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return TypeParamHolder.computeTypeParamNames(this.owner);
    }
}
