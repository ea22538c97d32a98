/*
 * Reuses objects per thread: obtain pops the calling thread's most recently recycled object or
 * asks the factory for a new one, and recycle pushes one back. Each thread's deque sits behind a
 * SoftReference, so the garbage collector may drop it under memory pressure, and getDeque then
 * starts a fresh one.
 */
package app.util2;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.function.Supplier;

import threads.SuppliedThreadLocal;

public class ObjectPool {
    private final Supplier factory;
    final ThreadLocal localDeques;

    public ObjectPool(final Supplier factory) {
        final Supplier supplier = () -> new SoftReference<ArrayDeque<Object>>(new ArrayDeque<Object>());
        this.factory = factory;
        this.localDeques = new SuppliedThreadLocal(supplier);
    }

    public Object obtain() {
        final ArrayDeque<Object> deque = this.getDeque();
        if (!deque.isEmpty()) {
            return deque.pop();
        }
        return this.factory.get();
    }

    ArrayDeque<Object> getDeque() {
        final Object referent = this.localDeques.get();
        ArrayDeque<Object> arrayDeque = (ArrayDeque<Object>)((SoftReference<Object>)referent).get();
        if (arrayDeque == null) {
            arrayDeque = new ArrayDeque<Object>();
            this.localDeques.set(new SoftReference<Object>(arrayDeque));
        }
        return arrayDeque;
    }

    public void recycle(final Object o) {
        final ArrayDeque<Object> deque = this.getDeque();
        // At most 12 objects are kept per thread and extras are dropped; objects are stored
        // unchanged, so any reset is the caller's job.
        if (deque.size() < 12) {
            deque.push(o);
        }
    }
}
