/*
 * A deferred call: each invoke returns EnumMappings.computeType for the EnumMappings instance
 * captured at construction.
 */
package app.metadata;

class TypeSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final EnumMappings owner;

    public TypeSupplier(EnumMappings enumMappings) {
        this.owner = enumMappings;
    }

    @Override
    public Object invoke() {
        return EnumMappings.computeType(this.owner);
    }
}
