package app.metadata;

class TypeSupplier implements functions.Action {
    private final EnumMappings owner;

    public TypeSupplier(EnumMappings enumMappings) {
        this.owner = enumMappings;
    }

    @Override
    public Object invoke() {
        return EnumMappings.computeType(this.owner);
    }
}
