/*
 * Builds stores: empty() returns a store that keeps nothing, and create(context) returns a
 * SQLite-backed store.
 */
package store;

import android.content.Context;

public abstract class StoreFactory {
    public static Store empty() {
        return new NullStore();
    }

    public static Store create(Context context) {
        return new SqliteEntryStore(context);
    }
}
