package app.metadata;

class TypeParamNameSupplier implements functions.Action {
    private final TypeParamHolder owner;

    public TypeParamNameSupplier(TypeParamHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return TypeParamHolder.computeTypeParamNames(this.owner);
    }
}
