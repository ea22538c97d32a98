/*
 * Static null checks that fail fast with NullPointerException.
 */
package cache;

/** Argument checks used by store.SqliteEntryStore. */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Throws at the first null, in argument order; calling it with no arguments passes.
     */
    public static void checkAllNotNull(Object... references) {
        for (Object reference : references) {
            checkNotNull(reference);
        }
    }
}
