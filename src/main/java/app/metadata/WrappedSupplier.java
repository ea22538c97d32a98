package app.metadata;

class WrappedSupplier implements functions.Action {
    private final functions.Action supplier;

    public WrappedSupplier(functions.Action action) {
        this.supplier = action;
    }

    @Override
    public Object invoke() {
        return DrawableIds.resolve(this.supplier);
    }
}
