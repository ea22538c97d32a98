/*
 * Wraps another no-argument function and, on each invoke, hands it uncalled to DrawableIds.resolve
 * and returns that result.
 */
package app.metadata;

class WrappedSupplier implements kotlin.jvm.functions.Function0<Object> {
    private final kotlin.jvm.functions.Function0<Object> supplier;

    public WrappedSupplier(kotlin.jvm.functions.Function0<Object> action) {
        this.supplier = action;
    }

    @Override
    public Object invoke() {
        return DrawableIds.resolve(this.supplier);
    }
}
