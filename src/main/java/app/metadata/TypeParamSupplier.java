package app.metadata;

class TypeParamSupplier implements functions.Action {
    private final TypeParamHolder owner;

    public TypeParamSupplier(TypeParamHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return TypeParamHolder.computeTypeParams(this.owner);
    }
}
