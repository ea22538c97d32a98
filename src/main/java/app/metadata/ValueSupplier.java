/*
 * A deferred call: each invoke returns ValueHolder.computeValue for the captured ValueHolder.
 */
package app.metadata;

class ValueSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final ValueHolder owner;

    public ValueSupplier(ValueHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return ValueHolder.computeValue(this.owner);
    }
}
