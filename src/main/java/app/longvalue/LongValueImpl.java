/*
 * Immutable LongValue holding one long, compared and hashed by that value.
 */
package app.longvalue;

import apkmanager.stringen.v1.H61d49017;

final class LongValueImpl extends LongValue {
    private final long value;

    LongValueImpl(long v) {
        this.value = v;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality holds against any LongValue with the same getValue result, not only against
        // this class.
        return obj == this || (obj instanceof LongValue && value == ((LongValue) obj).getValue());
    }

    @Override
    public int hashCode() {
        // Folds the 64 bits into 32, as Long.hashCode does, then XORs with a constant; e.g. value
        // 1 gives 1000003 ^ 1 = 1000002.
        return 1000003 ^ ((int) (value ^ (value >>> 32)));
    }

    @Override
    public String toString() {
        return H61d49017._se_v1("").intern() + value + H61d49017._se_v1("").intern();
    }
}
