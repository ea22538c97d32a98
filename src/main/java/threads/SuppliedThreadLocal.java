package threads;

import java.util.function.Supplier;

/** A ThreadLocal whose first value on each thread comes from a supplier (used by app.util2.ObjectPool). */
public class SuppliedThreadLocal<T> extends ThreadLocal<T> {
    private final Supplier<? extends T> supplier;

    public SuppliedThreadLocal(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    @Override
    protected T initialValue() {
        return supplier.get();
    }
}
